package org.rentario.unnati.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * Checks a runtime permission and asks for it, explaining why first when Android says to.
 */
public class PermissionHelper {

    private static final String TAG = PermissionHelper.class.getSimpleName();
    private static final int REQUEST_CODE_PERMISSION = 100;
    private Context mContext;

    public PermissionHelper(Context context) {
        mContext = context;
    }

    public boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only an Activity context can ask; the answer goes to its onRequestPermissionsResult.
     */
    public void requestPermission(final String permission, String message) {
        if (!(mContext instanceof Activity)) {
            Log.e(TAG, "context is not an activity in requestPermission() method");
            return;
        }
        final Activity activity = (Activity) mContext;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            UtilHelper.showSimpleDialog(activity, "Permission Required", message, new UtilHelper.ShowSimpleDialogListener() {
                @Override
                public void onOkClicked() {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_PERMISSION);
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_PERMISSION);
        }
    }
}
