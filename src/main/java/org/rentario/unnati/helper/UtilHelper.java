/*
 * Shared UI and device helpers: static builders for alert dialogs, keyboard hiding, a network
 * check and dp/sp/pixel conversions, plus one loader dialog kept on a lazily created single
 * instance. showUpdateDialogLoader and hideLoader must be called on the instance from getInstance
 * so that they both work on the same DialogLoader.
 */
package org.rentario.unnati.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import org.rentario.unnati.R;
import org.rentario.unnati.fragment.DialogLoader;

public class UtilHelper {


    private static UtilHelper mUtilHelper;
    /**
     * Built once, with the first title passed to it; later calls reuse it, and hideLoader
     * dismisses it without clearing the field.
     */
    private DialogLoader mDialogLoader = null;

    public static UtilHelper getInstance() {

        if (mUtilHelper == null) {
            mUtilHelper = new UtilHelper();
        }

        return mUtilHelper;
    }

    public static final AlertDialog.Builder getAlertDialogBuilder(Context context, String title, String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);

        return alertDialogBuilder;
    }


    /**
     * Every public showSimpleDialog overload ends here. The dialog cannot be cancelled by back or
     * outside taps, so Close is the only way out; the title and message are set only when they are
     * non-null and non-empty.
     */
    private static void showSimpleCustomDialog(Context context, String title, final String message, final ShowSimpleDialogListener listener) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);
        alertDialogBuilder.setCancelable(false);

        if (title != null && !title.isEmpty()) alertDialogBuilder.setTitle(title);
        if (message != null && !message.isEmpty()) alertDialogBuilder.setMessage(message);

        alertDialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // With a null listener, Close just dismisses the dialog.
                if (listener != null) {
                    listener.onOkClicked();
                }
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static final void showSimpleDialog(Context context, String title, final ShowSimpleDialogListener listener) {
        showSimpleCustomDialog(context, title, null, listener);
    }

    public static final void showSimpleDialog(Context context, String title) {
        showSimpleCustomDialog(context, title, null, null);
    }

    public static final void showSimpleDialog(Context context, String title, String message) {
        showSimpleCustomDialog(context, title, message, null);
    }


    public static final void showSimpleDialog(Context context, String title, String message, final ShowSimpleDialogListener listener) {
        showSimpleCustomDialog(context, title, message, listener);
    }


    public static void hideKeyboard(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A focused view supplies the window token; with nothing focused, the keyboard is left as
        // it is.
        if (inputManager != null && activity.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    public static boolean isConnectedToInternet(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr != null ? connMgr.getActiveNetworkInfo() : null;

        // Returns true whenever an active network entry exists, whatever its connected state.
        return (networkInfo != null);
    }

    public static float convertDpToPixel(Context context, float dp) {
        // Scales by density, e.g. a density of 2.0 turns 10 dp into 20 px.
        return (dp * context.getResources().getDisplayMetrics().density);
    }

    public static float convertPixelsToDp(float px, Context context) {
        // densityDpi divided by the baseline 160 dpi gives the scale, e.g. 320 dpi gives 2, so 20
        // px becomes 10 dp.
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float convertPixelsToSp(Context context, float pixels) {

        // This is the unrounded inverse of the sp scale, e.g. a scaledDensity of 1.5 turns 21 px
        // into 14 sp.
        return pixels / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static float convertSpToPixel(Context context, float sp) {

        // Adding 0.5 before the int cast rounds to the nearest whole pixel, e.g. 13 sp at
        // scaledDensity 1.5 is 19.5, which becomes 20.0; the result is still returned as a float.
        return (int) ((sp * context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    public void showUpdateDialogLoader(String title, FragmentManager fragmentManager) {

        try {
            if (mDialogLoader == null) {
                // The title is used only when the loader is first created.
                mDialogLoader = DialogLoader.getInstance(title);
            }

            // If it is not added, a pending show is dismissed before it is shown again; if it is
            // already showing, only the title changes.
            if (mDialogLoader != null && !mDialogLoader.isAdded()) {
                if (mDialogLoader.getFragmentManager() != null) mDialogLoader.dismiss();
                // In this branch the loader is shown with whatever title it already holds; the new
                // title is not applied.
                mDialogLoader.show(fragmentManager, "loader");
            } else if (mDialogLoader != null) {
                mDialogLoader.changeProgressTitle(title);
            }
        } catch (Exception exp) {
            // Failures while showing or retitling are printed and swallowed, so callers get no
            // signal.
            exp.printStackTrace();
        }
    }

    public void hideLoader() {
        try {
            // Dismisses only a loader that is currently added, so a second call does nothing.
            if (mDialogLoader != null && mDialogLoader.isAdded()) {
                mDialogLoader.dismiss();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public interface ShowSimpleDialogListener {
        void onOkClicked();
    }
}
