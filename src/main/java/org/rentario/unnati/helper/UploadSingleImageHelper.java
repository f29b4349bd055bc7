package org.rentario.unnati.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.Map;

import org.rentario.unnati.database.RemoteServer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one image with the given params and reports the URL the server stored it under.
 */
public class UploadSingleImageHelper {

    private static final String TAG = UploadSingleImageHelper.class.getSimpleName();

    private static final String RES_KEY_SUCCESS = "success";
    private static final String RES_KEY_IMAGE_URL = "data";
    private static final String RES_VALUE_SUCCESS = "1";

    private RemoteServer mRemoteServer;
    private Map<String, String> mParams;

    public UploadSingleImageHelper(Context context, Map<String, String> params) {
        mRemoteServer = new RemoteServer(context);
        mParams = params;
    }

    public interface UploadImageHelperListener {
        void onSuccess(String imageUrl);

        void onFailed();
    }

    public void uploadSingleImage(final UploadImageHelperListener listener) {

        mRemoteServer.sendData(RemoteServer.URL, mParams, new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {
                Log.i(TAG, "server response in uploadSingleImage() method = " + response);

                String imageUrl = null;
                try {
                    JSONObject jsonObject = new JSONObject(response.trim());
                    if (RES_VALUE_SUCCESS.equals(jsonObject.getString(RES_KEY_SUCCESS))) {
                        imageUrl = jsonObject.getString(RES_KEY_IMAGE_URL);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "error in uploadSingleImage() method , " + e.getMessage());
                }

                if (imageUrl != null) {
                    listener.onSuccess(imageUrl);
                } else {
                    listener.onFailed();
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {
                Log.d(TAG, "volley error in uploadSingleImage() method , " + error.getMessage());
                listener.onFailed();
            }
        });
    }
}
