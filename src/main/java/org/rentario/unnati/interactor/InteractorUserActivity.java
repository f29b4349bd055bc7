/*
 * Saves a user activity post: it uploads each selected image with one UploadMultipleImageHelper,
 * then sends add_actvity with the user id, remark, post type and comma-separated image URLs to
 * RemoteServer.URL. saveUserActivity stores the activity in mUserActivity and the upload result in
 * mImageUrlsSeparatedByComma, and getActivityParams reads both fields. For that reason
 * sendActivityData runs only from an upload callback. Outcomes reach the listener with progress
 * hidden and views re-enabled.
 */
package org.rentario.unnati.interactor;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.rentario.unnati.contarct.ContractUserActivity;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.helper.UploadMultipleImageHelper;
import org.rentario.unnati.model.UserActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractorUserActivity implements ContractUserActivity.Interactor {
    //====================================================================================
    //                                      CLASS MEMBERS
    //====================================================================================
    private ContractUserActivity.Interactor.OnFinishedListener listener;
    private RemoteServer remoteServer;
    private Context context;
    private static final String TAG = InteractorUserActivity.class.getSimpleName();
    private static final String KEY_UPLOAD_IMAGES_DEFAULT_VALUE = "image_upload_activity";
    private static final String UPLOAD_IMAGES_DEFAULT_VALUE = "1";
    private static final String KEY_ADD_ACTIVITY = "add_actvity";
    private static final String ADD_ACTIVITY_VALUE = "1";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_REMARK = "remark";
    private static final String KEY_IMAGE_URLS_TO_SEND = "images";
    private static final String KEY_IMAGE = "photo";
    private static final String KEY_POST_TYPE = "post_type";
    private static final String RES_KEY_MESSAGE = "message";
    private static final String RES_KEY_IMAGE_URL = "data";
    private static final String RES_KEY_SUCCESS = "success";
    private static final String RES_VALUE_SUCCESS = "1";
    private static final String RES_VALUE_FAILED = "0";
    /**
     * Starts as an empty UserActivity so getActivityParams never reads a null field; each
     * saveUserActivity call replaces it.
     */
    private UserActivity mUserActivity = new UserActivity();
    /**
     * Filled only by a non-null upload result and read by getActivityParams.
     */
    private String mImageUrlsSeparatedByComma;
    private int mIndex = 0;


    //===========================================
    //          CLASS CONSTRUCTOR
    //===========================================
    public InteractorUserActivity(ContractUserActivity.Interactor.OnFinishedListener listener, Context context) {
        this.listener = listener;
        this.remoteServer = new RemoteServer(context);
        this.context = context;

    }


    //=====================================================
    //            SAVE USER ACTIVITY
    //=====================================================
    @Override
    public void saveUserActivity(UserActivity activity) {
        // ASSIGN ACTIVITY OBJECT TO CLASS VARIABLE
        mUserActivity = activity;

        // UPLOAD ACTIVITY IMAGES
        UploadMultipleImageHelper uploadImages = new UploadMultipleImageHelper(context);
        // With a null list nothing is uploaded, nothing is sent and no listener method is called;
        // an empty list behaves the same, because the loop never runs.
        List<String> listOfImageStrings = activity.getListSelectedImageStrings();
        if (activity.getListSelectedImageStrings() != null) {
            for (int i = 0; i < listOfImageStrings.size(); i++) {
                // Both keys are added again for every image, each time with the current image
                // string as "photo", on the one shared helper.
                uploadImages.addParams(KEY_UPLOAD_IMAGES_DEFAULT_VALUE, UPLOAD_IMAGES_DEFAULT_VALUE);
                uploadImages.addParams(KEY_IMAGE, listOfImageStrings.get(i));
                // The flag is true only for the last index: with three images the calls pass
                // false, false, true. A new listener is registered on every call, and any call
                // that yields a non-null result triggers sendActivityData.
                uploadImages.uploadImage(((i == listOfImageStrings.size() - 1)), new UploadMultipleImageHelper.UploadImageHelperListener() {
                    @Override
                    public void onUploadComplete(String imagesSeparatedByComma) {
                        Log.i(TAG, "Uploaded imagesSeparatedByComma list = " + imagesSeparatedByComma);
                        // IF URLS RETURN STORE IT AND SEND DATA TO SERVER
                        if (imagesSeparatedByComma != null) {
                            // Stored before sendActivityData, because getActivityParams reads this
                            // field instead of taking the URLs as an argument.
                            mImageUrlsSeparatedByComma = imagesSeparatedByComma;
                            sendActivityData();
                        }
                        // ELSE FAILED TO SAVE ACTIVITY
                        else {
                            Log.e(TAG, "imagesSeparatedByComma is null in onUploadComplete() method");
                            listener.onHideProgress();
                            listener.onSetViewsEnabledOnProgressBarGone();
                            // On this path no activity data is sent; the listener sees progress
                            // hidden, views re-enabled and onFailed.
                            listener.onFailed();
                        }
                    }
                });
            }
        }
    }


    //============================================
    //          SEND ACTIVITY DATA TO SERVER
    //============================================
    private void sendActivityData() {
        Log.i(TAG, "sendActivityData() method called ");
        remoteServer.sendData(RemoteServer.URL, getActivityParams(), new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {
                Log.i(TAG, "server response in sendActivity() method = " + response);
                try {
                    // The body is trimmed so surrounding whitespace does not stop it from parsing.
                    JSONObject jsonObject = new JSONObject(response.trim());
                    // Only "1" and "0" reach a callback. Any other value only hides progress; a
                    // reply that cannot be read reports failure.
                    if (RES_VALUE_SUCCESS.equals(jsonObject.getString(RES_KEY_SUCCESS))) {
                        // NOTIFY THAT DATA WAS SUCCESSFULLY SENT TO SERVER
                        listener.onSuccess();
                    } else if (RES_VALUE_FAILED.equals(jsonObject.getString(RES_KEY_SUCCESS))) {
                        listener.onFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailed();
                } finally {
                    // Runs after the outcome callback, also when "success" is neither "1" nor "0",
                    // so progress and views are always reset after a reply.
                    listener.onHideProgress();
                    listener.onSetViewsEnabledOnProgressBarGone();
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {
                Log.d(TAG, "volley error = " + error.getMessage());
                error.printStackTrace();
                listener.onSetViewsEnabledOnProgressBarGone();
                listener.onHideProgress();
                // Network errors are shown as a text message rather than through a dedicated
                // connection callback, after views and progress have been reset.
                listener.onShowMessage("Connection Error...");
            }
        });
    }


    private Map<String, String> getActivityParams() {
        Log.i(TAG, "getActivityParams() method called ");
        Map<String, String> map = new HashMap<>();
        // add_actvity=1 is sent on every request; the other values come from mUserActivity and the
        // stored URL list, not from arguments.
        map.put(KEY_ADD_ACTIVITY, ADD_ACTIVITY_VALUE);
        map.put(KEY_USER_ID, mUserActivity.getUserId());
        map.put(KEY_REMARK, mUserActivity.getRemark());
        map.put(KEY_IMAGE_URLS_TO_SEND, mImageUrlsSeparatedByComma);
        map.put(KEY_POST_TYPE,mUserActivity.getPost_type());
        Log.i(TAG, "UserActivity map data = " + map);
        return map;
    }
}
