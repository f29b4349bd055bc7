/*
 * Lists apps in a chooser dialog, each row showing the app's name and icon, and shares the app's
 * store link through the tapped app. A tap cancels the dialog first, then sends a plain-text
 * ACTION_SEND intent aimed at that app's package. The item list and dialog come from the caller
 * and are held as given; a null list shows no rows and a null dialog is skipped.
 */
package org.rentario.unnati.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.rentario.unnati.R;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.model.ShareApp;

public class AdapterShareApp extends RecyclerView.Adapter<AdapterShareApp.MyViewHolder> {

    private Context mContext;
    private List<ShareApp> mListShareApp;
    /**
     * Dialog that row clicks cancel; it may be null.
     */
    Dialog mDialogChooser;

    private static final String TAG = AdapterShareApp.class.getSimpleName();

    public AdapterShareApp(Context mContext, List<ShareApp> mListShareApp, Dialog dialogChooser) {
        this.mContext = mContext;
        this.mListShareApp = mListShareApp;
        this.mDialogChooser = dialogChooser;
    }

    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        if(layoutInflater != null) {
            view = layoutInflater.inflate(R.layout.recycler_share_app, null);
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder( MyViewHolder holder,  int position) {
        final ShareApp shareApp = mListShareApp.get(position);
        holder.txtAppName.setText(shareApp.getAppName());

        UtilHelper.convertPixelsToDp(50.0F, mContext);
        Log.i(TAG, "image drawable = "+ shareApp.getImageResource());
        // getImageResource is used as a drawable resource id.
        holder.imgApp.setImageResource(shareApp.getImageResource());

        holder.viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Close the dialog when clicked any item of app
                if(mDialogChooser != null) {
                    // Cancelled before the share activity starts, so the chooser is not left open
                    // behind it.
                    mDialogChooser.cancel();
                }

                //Creating intent to share link of app playstore with other apps
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // setPackage restricts delivery to this one app, so no system chooser appears. If
                // that package is not installed, no activity matches and startActivity throws
                // ActivityNotFoundException, which is caught and logged.
                intent.setPackage(shareApp.getPackageName());
                intent.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/details?id=org.rentario.unnati");

                try {
                    mContext.startActivity(intent);
                }
                catch (ActivityNotFoundException activityNotFoundException) {
                    Log.e(TAG, "Activity Not Found");
                }
                catch (Exception e) {
                    // Any other failure to start the activity is logged with its stack trace
                    // instead of crashing the click handler.
                    Log.e(TAG, "Error : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(mListShareApp != null) {
            return mListShareApp.size();
        }
        else {
            Log.e(TAG, "mListNewsData is null");
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
           View viewLayout;
           TextView txtAppName;
           ImageView imgApp;

        public MyViewHolder(View view) {
            super(view);
            viewLayout = view;
            txtAppName = (TextView) view.findViewById(R.id.recycler_share_app_txt_name);
            imgApp = (ImageView) view.findViewById(R.id.recycler_share_app_img);
        }
    }
}
