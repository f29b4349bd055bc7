/*
 * Submits a suggestion form in two stages: it uploads the form's encoded image with
 * UploadMultipleImageHelper, then sends the form fields plus the returned image URLs to
 * RemoteServer.URL. The URL list moves between the stages through mUploadedImageUrl, which
 * mGetMapData reads, so sendData runs only after an upload result has been stored. Each callback
 * path hides progress and re-enables views, and reports success, failure or a connection error to
 * the listener.
 */
package org.rentario.unnati.interactor;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.rentario.unnati.contarct.ContractSuggestionForm;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.helper.UploadMultipleImageHelper;
import org.rentario.unnati.model.SuggestionForm;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractorSuggestionForm implements ContractSuggestionForm.Interactor {


    //=================================================================================
    //                              INTERACTOR CLASS
    //=================================================================================
    private OnFinishedListener listener;
    private RemoteServer remoteServer;
    private Context context;
    /**
     * Set only when an upload returns a non-null URL list; mGetMapData reads it instead of taking
     * the list as an argument.
     */
    private String mUploadedImageUrl;
    private static final String TAG = InteractorSuggestionForm.class.getSimpleName();
    /**
     * Despite its name this constant is a request key; it goes into the map paired with
     * GRIEVANCE_FORM_DEFAULT_VALUE.
     */
    private static final String KEY_GRIEVANCE_FORM_DEFAULT_VALUE = "greivanceform";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_GRIEVANCE_T0 = "greivance_to";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_IMAGES = "images";
    private static final String GRIEVANCE_FORM_DEFAULT_VALUE = "1";

    private static final String KEY_IMAGE_UPLOAD = "photo";

    /**
     * Also a request key, paired with UPLOAD_IMAGE_DEFAULT_VALUE for the image upload.
     */
    private static final String KEY_UPLOAD_IMAGE_DEFAULT_VALUE = "image_upload_activity";
    private static final String UPLOAD_IMAGE_DEFAULT_VALUE = "1";
    private static final String SERVER_RESOPONSE_KEY_MESSAGE = "message";
    private static final String RES_KEY_SUCCESS = "success";
    private static final String RES_VALUE_SUCCESS = "1";
    private static final String RES_VALUE_FAILED = "0";


    //=========================================================================================
    //                                    CLASS CONSTRUCTOR
    //=========================================================================================
    public InteractorSuggestionForm(OnFinishedListener listener, Context context) {
        this.listener = listener;
        this.remoteServer = new RemoteServer(context);
        this.context = context;
    }


    //=========================================================================================
    //                                     SAVE GRIEVANCE FORM
    //=========================================================================================
    @Override
    public void saveGrievanceForm(final SuggestionForm grievanceForm) {
        Log.i(TAG, "saveGrievanceForm() method called ");
        UploadMultipleImageHelper uploadHelper = new UploadMultipleImageHelper(context);
        uploadHelper.addParams(KEY_UPLOAD_IMAGE_DEFAULT_VALUE, UPLOAD_IMAGE_DEFAULT_VALUE);
        // Only one image is sent: the form's single encoded image under "photo", alongside
        // image_upload_activity=1.
        uploadHelper.addParams(KEY_IMAGE_UPLOAD, grievanceForm.getEncodedImage());
        // true is the flag InteractorUserActivity passes only for the last of its images; here the
        // one image is also the last.
        uploadHelper.uploadImage(true, new UploadMultipleImageHelper.UploadImageHelperListener() {
            @Override
            public void onUploadComplete(String imagesSeparatedByComma) {
                //IF IMAGES ARE SUCCESSFULLY UPLOADED TAKE IMAGE URL AND SEND IT TO SERVER WITH
                // OTHER FORM DATA, ELSE REPORT FAILURE
                if (imagesSeparatedByComma != null) {
                    // Stored before sendData is called, because mGetMapData reads this field when
                    // building the request.
                    mUploadedImageUrl = imagesSeparatedByComma;
                    sendData(grievanceForm);
                } else {
                    //if images isn't uploaded report failure
                    listener.onHideProgress();
                    // On this path no form data is sent; the listener only sees progress hidden,
                    // views re-enabled and a failed submit.
                    listener.onSetViewsEnabledOnProgressBarGone();
                    listener.onSubmitFailed();
                    Log.i(TAG, "is null in imagesSeparatedByComma");
                }
            }
        });
    }


    //=========================================================================================
    //                                       SEND DATA TO SERVER
    //=========================================================================================
    private void sendData(SuggestionForm grievanceForm) {
        remoteServer.sendData(RemoteServer.URL,
                mGetMapData(grievanceForm),
                new RemoteServer.VolleyStringListener() {
                    @Override
                    public void onVolleySuccessResponse(String response) {
                        Log.i(TAG, "server response = " + response);
                        try {
                            // The body is trimmed first so that surrounding whitespace does not
                            // stop it from parsing as JSON.
                            JSONObject jsonObject = new JSONObject(response.trim());
                            // Only "1" and "0" reach a callback. Any other value only hides
                            // progress; a reply that cannot be read reports failure.
                            if (RES_VALUE_SUCCESS.equals(jsonObject.getString(RES_KEY_SUCCESS))) {
                                listener.onSubmitSuccessfully();
                            } else if (RES_VALUE_FAILED.equals(jsonObject.getString(RES_KEY_SUCCESS))) {
                                listener.onSubmitFailed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onSubmitFailed();
                        } finally {
                            // Runs after whichever outcome callback fired, so the listener sees
                            // the result before progress is hidden and views come back.
                            listener.onHideProgress();
                            listener.onSetViewsEnabledOnProgressBarGone();
                        }
                    }

                    @Override
                    public void onVolleyErrorResponse(VolleyError error) {
                        Log.d(TAG, "volley error = " + error.getMessage());
                        error.printStackTrace();
                        // On a network error views are re-enabled before progress is hidden, the
                        // reverse of the finally block, and then onConnectError is called.
                        listener.onSetViewsEnabledOnProgressBarGone();
                        listener.onHideProgress();
                        listener.onConnectError();

                    }
                });
    }


    //=====================================================
    //              GET MAP DATA FOR SERVER
    //=====================================================
    private Map<String, String> mGetMapData(SuggestionForm grievanceForm) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_GRIEVANCE_FORM_DEFAULT_VALUE, GRIEVANCE_FORM_DEFAULT_VALUE);
        map.put(KEY_USER_ID, grievanceForm.getUserId());
        map.put(KEY_GRIEVANCE_T0, grievanceForm.getGrievanceTo());
        map.put(KEY_COMMENT, grievanceForm.getComment());
        // images carries the URL list exactly as the upload helper returned it, e.g. two URLs
        // joined by a comma, with no further splitting or checks.
        map.put(KEY_IMAGES, mUploadedImageUrl);
        Log.i(TAG, "Grievance map data = " + map);
        return map;
    }

}
