/*
 * Uploads images one request at a time through RemoteServer and collects the image URL that each
 * successful response returns. Callers first put form fields into the shared parameter map with
 * addParams, then call uploadImage once per image, passing isLastImage as true for the final one.
 * Each response is parsed as JSON. On success its data field is added to the stored list, and on
 * the last image the listener gets all stored URLs joined into one string. Any failure reports
 * null to the listener at once, for any image.
 */
package org.rentario.unnati.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.rentario.unnati.database.RemoteServer;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadMultipleImageHelper {

    private static final String TAG = "UploadMultipleImageHelper";


    private static final String RES_KEY_SUCCESS = "success";
    private static final String RES_KEY_MESSAGE = "message";
    private static final String RES_KEY_IMAGE_URL = "data";

    private static final String KEY_IMAGE = "photo";

    private static final String RES_VALUE_SUCCESS = "1";
    private static final String RES_VALUE_FAILED = "0";

    /**
     * Counts finished requests: both callbacks raise it once per response, whether it succeeded or
     * failed.
     */
    private int mIndex = 0;              // variable to iterate the list

    private RemoteServer mRemoteServer;
    /**
     * Holds image URLs from successful responses, in the order the responses arrive; the shown
     * code only appends, so they accumulate over every upload made with this instance.
     */
    private List<String> mListServerImageUrls = new ArrayList<>();
    /**
     * Holds the form fields sent with each upload; a key set once stays for later uploads until
     * addParams overwrites it.
     */
    private Map<String, String> mParams = new HashMap<>();


    private static final String UPLOAD_IMAGES_DEFAULT_VALUE = "1";
    private static final String KEY_UPLOAD_IMAGES_DEFAULT_VALUE = "image_upload_activity";


    public UploadMultipleImageHelper(Context context) {
        mRemoteServer = new RemoteServer(context);

    }

    public interface UploadImageHelperListener {
        void onUploadComplete(String imageUrlsString);
    }

    public void uploadImage(final boolean isLastImage, final UploadImageHelperListener listener) {

        Log.i(TAG, "uploadImage() method called ");

        // A copy, so the next call's addParams cannot change this request before Volley sends it.
        mRemoteServer.sendData(RemoteServer.URL, new HashMap<>(getParams()), new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {

                Log.i(TAG, "server response in uploadImage() method = " + response);


                try {
                    JSONObject jsonObject = new JSONObject(response.trim());
                    // A success value other than "1" stores no URL and reports null.
                    if (RES_VALUE_SUCCESS.equals(jsonObject.getString(RES_KEY_SUCCESS))) {
                        try {
                            // toString stores a numeric or nested JSON data value as text; if the
                            // key is absent, get throws and the catch below reports null.
                            mListServerImageUrls.add(jsonObject.get(RES_KEY_IMAGE_URL).toString());

                            // Intermediate images report nothing on success; the joined string
                            // holds only the URLs already stored when the last image's response is
                            // handled.
                            if (isLastImage) {
                                listener.onUploadComplete(getImageUrlsStringSeparatedByComma());
                            }

                        } catch (Exception exp) {
                            Log.e(TAG, "error in uploadImage() method , " + exp.getMessage());

                            listener.onUploadComplete(null);
                            exp.printStackTrace();
                        }
                    } else {
                        listener.onUploadComplete(null);
                    }
                } catch (JSONException exp) {


                    Log.i(TAG, "error in uploadImage() method ");
                    listener.onUploadComplete(null);
                    exp.printStackTrace();
                } finally {


                    mIndex++;
                    Log.i(TAG,"finally() method called");
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError volleyError) {
                mIndex++;

                Log.d(TAG, "volley error in uploadImage() method  , " + volleyError.getMessage());
                listener.onUploadComplete(null);
                volleyError.printStackTrace();
            }
        });
    }

    public void addParams(String key, String value) {
        mParams.put(key, value);
    }

    private Map<String, String> getParams() {
        return mParams;
    }

    /**
     * Joins the stored URLs with " , " between them, e.g. [a, b, c] gives "a , b , c"; an empty
     * list gives an empty string.
     */
    private String getImageUrlsStringSeparatedByComma() {

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < mListServerImageUrls.size(); i++) {
            if (i == 0) {
                builder.append(mListServerImageUrls.get(i));
            } else {
                builder.append(" , " + mListServerImageUrls.get(i));
            }
        }

        return builder.toString();
    }
}
