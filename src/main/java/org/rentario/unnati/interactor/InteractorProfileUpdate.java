/*
 * Saves the user's edited profile to the server and, on success, stores the server's copy of it in
 * the session. updateProfile starts a background thread that may first upload a Base64 profile
 * picture, then always calls updateProfileData with the image URL or an empty string.
 * updateProfileData sends the map from getParams through RemoteServer and reads the reply;
 * saveProfileInPreference turns the reply's "data" object into a Profile and saves it with
 * SessionHelper. Every outcome is reported through mListener: progress hidden, views re-enabled, a
 * message or onUpdateSuccess.
 */
package org.rentario.unnati.interactor;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.rentario.unnati.contarct.ContractProfileUpdate;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.helper.UploadSingleImageHelper;
import org.rentario.unnati.model.Profile;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractorProfileUpdate implements ContractProfileUpdate.Interactor {
    //===========================================================================
    //                   CLASS MEMBER
    //===========================================================================
    private static final String TAG = InteractorProfileUpdate.class.getSimpleName();
    /**
     * Receives every outcome of an update; the upload callback, the server callbacks and
     * saveProfileInPreference all report through it.
     */
    ContractProfileUpdate.Interactor.OnFinishedListener mListener;
    Context mContext;
    /**
     * Built from the context in the constructor and used for the single profile request of each
     * update.
     */
    RemoteServer mRemoteServer;



    //===========================================================================
    //                   CLASS CONSTRUCTOR
    //===========================================================================
    public InteractorProfileUpdate(ContractProfileUpdate.Interactor.OnFinishedListener listener, Context context) {
        this.mListener = listener;
        this.mContext = context;
        mRemoteServer = new RemoteServer(context);
    }


    //===========================================================================
    //                   SEND PROFILE UPDATE TO SERVER
    //===========================================================================
    @Override
    public void updateProfile(final Profile profile) {
        Log.i(TAG, "updateProfile() method called...........................");

        // The work runs on a new thread, so updateProfile returns at once; both branches below end
        // in updateProfileData, with either the uploaded image URL or "" as prof_image.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a null picture skips the upload; an empty Base64 string is not null and
                // still goes to the upload helper.
                if (profile.getProfilePicBase64() != null) {
                    // IF PROFILE PICTURE IS SET UPLOAD IT THEN SEND DATA TO SERVER

                    Map<String, String> params = new HashMap<>();
                    params.put("image_upload_activity", "1");
                    params.put("photo", profile.getProfilePicBase64());
                    UploadSingleImageHelper uploadSingleImageHelper = new UploadSingleImageHelper(mContext, params);
                    uploadSingleImageHelper.uploadSingleImage(new UploadSingleImageHelper.UploadImageHelperListener() {
                        @Override
                        public void onSuccess(String imageUrl) {
                            Log.i(TAG, "Profile image uploaded successfully, imageUrl = " + imageUrl);
                            updateProfileData(profile, imageUrl);
                        }

                        @Override
                        public void onFailed() {
                            // A failed upload does not stop the save: the profile is still sent,
                            // with prof_image empty.
                            updateProfileData(profile, "");
                        }
                    });
                } else {
                    updateProfileData(profile, "");
                }
            }
        }).start();
    }


    //=====================================================
    //               UPDATE PROFILE IN SERVER
    //=====================================================
    private void updateProfileData(final Profile profile, String imageUrl) {
        Log.i(TAG, "updateProfileData() method called...........................");
        // The request map is built once, here, so it carries whatever imageUrl the caller passed,
        // uploaded URL or "".
        mRemoteServer.sendData(RemoteServer.URL, getParams(profile, imageUrl), new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {
                // Views are re-enabled here before parsing and again in the finally block, so the
                // listener gets this call twice on every reply.
                mListener.onSetViewsEnabledOnProgressBarGone();
                Log.i(TAG, "server message = " + response);
                JSONObject jsonObject = null;
                try {
                    // response may be empty then convert response to jsonObject will cause error..
                    if (response.trim().length() > 0) {
                        jsonObject = new JSONObject(response.trim());
                    }

                    // Only "1" saves the profile. A body with no "success" key also shows
                    // "Failed".
                    if (jsonObject != null && "1".equals(jsonObject.getString("success"))) {
                        // SAVE USER PROFILE IN PREFERENCE
                        saveProfileInPreference(jsonObject.getJSONObject("data"));
                    } else {
                        // Reached both for a null jsonObject and for any "success" value other
                        // than "1", e.g. "0".
                        mListener.onShowMessage("Failed");
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or a reply without a "data" object, ends here
                    // with "Failed".
                    Log.e(TAG, "error in updateProfileData() method , " + e.getMessage());
                    e.printStackTrace();
                    mListener.onShowMessage("Failed");
                } finally {
                    // The finally block runs after saveProfileInPreference returns, so
                    // onUpdateSuccess or "Failed" reaches the listener before progress is hidden.
                    mListener.onHideProgress();
                    mListener.onSetViewsEnabledOnProgressBarGone();
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {
                // On a network error no body is read; views are re-enabled, progress hidden and
                // "Connection Error" shown, in that order.
                mListener.onSetViewsEnabledOnProgressBarGone();
                mListener.onHideProgress();
                mListener.onShowMessage("Connection Error");
                error.printStackTrace();
            }
        });
    }


    //============================================
    //           SAVE PROFILE IN PREFERENCE
    //============================================
    private void saveProfileInPreference(JSONObject jsonObject) {
        // getString throws on any absent key. The whole save is then dropped: nothing is stored
        // and "Failed" is shown.
        try {
            // A new Profile is filled only from the reply's "data" object; no user id is set on it
            // here.
            Profile profile = new Profile();
            profile.setCountry(jsonObject.getString("country"));

            // Reply keys differ from request keys: the contact comes back as "user_contact" though
            // getParams sends "user_contactno", and community as "community" though sent as
            // "user_community".
            profile.setContact(jsonObject.getString("user_contact"));

            profile.setAuthToken(jsonObject.getString("AuthToken"));

            profile.setUserName(jsonObject.getString("user_name"));

            profile.setEmail(jsonObject.getString("user_email"));

            profile.setGender(jsonObject.getString("user_gender"));

            profile.setUserAge(jsonObject.getString("user_age"));

            profile.setCommunity(jsonObject.getString("community"));

            profile.setPostalCode(jsonObject.getString("postal_code"));

            profile.setCategory(jsonObject.getString("user_category"));

            // The designation, jurisdiction and organization "_id" values go into the Title
            // setters, matching getParams, which sends the titles under these same "_id" keys.
            profile.setDesignationTitle(jsonObject.getString("designation_id"));

            profile.setJurisdictionTitle(jsonObject.getString("jurisdiction_id"));

            profile.setOrganizationTitle(jsonObject.getString("organization_id"));

            profile.setWard(jsonObject.getString("ward"));

            profile.setConstituency(jsonObject.getString("constituency"));

            profile.setDistrict(jsonObject.getString("district"));

            SessionHelper.getInstance(mContext).saveUser(profile);
            mListener.onUpdateSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            // Any Exception is caught, including one thrown inside saveUser, so a failed save also
            // shows "Failed" and onUpdateSuccess is not called.
            mListener.onShowMessage("Failed");
        }

    }


    //===============================================
    //                 GET PARAMS
    //===============================================
    private Map<String, String> getParams(Profile profile, String imageUrl) {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("update_profile", "1");
            // user_id and AuthToken are read from the profile already stored in SessionHelper, not
            // from the argument, so a user must be saved in the session before an update.
            params.put("user_id", SessionHelper.getInstance(mContext).getProfile().getUserId());
            // country is always "India", and email, gender, community, postal code and category
            // are always sent empty, whatever the argument holds.
            params.put("country", "India");
            params.put("user_contactno", profile.getContact());
            params.put("AuthToken", SessionHelper.getInstance(mContext).getProfile().getAuthToken());
            params.put("user_name", profile.getUserName());
            params.put("user_email", "");
            params.put("user_gender", "");
            params.put("user_age", profile.getUserAge());
            params.put("user_community", "");
            params.put("postal_code", "");
            params.put("user_category", "");
            params.put("designation_id", profile.getDesignationTitle());
            params.put("jurisdiction_id", profile.getJurisdictionTitle());
            params.put("organization_id", profile.getOrganizationTitle());
            params.put("ward", profile.getWard());
            params.put("constituency", profile.getConstituency());
            params.put("district", profile.getDistrict());
            params.put("prof_image", imageUrl);
            Log.i(TAG, "profile params sent to server = " + params);
        } catch (Exception e) {
            Log.e(TAG, "error in getParams() method , " + e.getMessage());
            e.printStackTrace();
        }
        return params;
    }
}
