/*
 * Loads the signed-in user's profile and hands it to the view as a Profile, with the picture
 * attached when there is one. requestProfile posts profile=1 with the user id and auth token held
 * by SessionHelper; a success reply's "data" object is parsed on a new thread by updateUi, which
 * builds the Profile through getUserDetails. If the profile names a picture, updateUi downloads it
 * through RemoteServer.getBitmap and sends the Profile only after the bitmap arrives. A failed
 * request, an unreadable reply body, a missing prof_image key and a failed picture download each
 * hide progress, re-enable views and call onFailed; a success flag other than "1" shows the
 * server's message instead.
 */
package org.rentario.unnati.interactor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.rentario.unnati.contarct.ContractProfile;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.model.Profile;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractorProfile implements ContractProfile.Interactor
{
    private static final String TAG = InteractorProfile.class.getSimpleName();

    /**
     * Shared by every callback, including those made from the worker thread and from the bitmap
     * download.
     */
    ContractProfile.Interactor.OnFinishedListener mListener;
    Context mContext;
    RemoteServer mRemoteServer;

    private static final String RES_VALUE_SUCCESS = "1";

    private static final String RES_KEY_SUCCESS = "success";
    private static final String RES_KEY_DATA_OBJECT = "data";
    private static final String RES_KEY_MESSAGE = "message";
    private static final String RES_KEY_USER_NAME = "user_name";
    private static final String RES_KEY_USER_AGE = "user_age";
    private static final String RES_KEY_CONTACT = "user_contact";
    private static final String RES_KEY_USER_PROFILE_PIC = "prof_image";
    private static final String RES_KEY_WARD = "ward";
    private static final String RES_KEY_CONSTITUENCY = "constituency";
    private static final String RES_KEY_DISTRICT = "district";
    private static final String RES_KEY_DESIGNATION_OBJECT = "designation";
    private static final String RES_KEY_DESIGNATION_TITLE = "title";
    private static final String RES_KEY_DESIGNATION_ID = "id";
    private static final String RES_KEY_ORGANIZATION_OBJECT = "organization";
    private static final String RES_KEY_ORGANIZATION_ID = "id";
    private static final String RES_KEY_ORGANIZATION_TITLE = "title";
    private static final String RES_KEY_JURISDICTION_OBJECT = "jurisdiction";
    private static final String RES_KEY_JURISDICTION_ID = "id";
    private static final String RES_KEY_JURISDICTION_TITLE = "title";


    /**
     * profile=1 marks a profile request; userid and AuthToken identify the caller.
     */
    private static final String KEY_PROFILE_DEFAULT_VALUE = "profile";
    private static final String PROFILE_DEFAULT_VALUE = "1";
    private static final String KEY_USER_ID = "userid";
    private static final String KEY_AUTH_TOKEN = "AuthToken";


    public InteractorProfile(OnFinishedListener listener, Context context)
    {
        this.mListener = listener;
        this.mContext = context;

        mRemoteServer = new RemoteServer(context);
    }


    @Override
    public void requestProfile()
    {

        Log.i(TAG,"requestProfile() method called...........................");


        mRemoteServer.sendData(RemoteServer.URL, getParams(), new RemoteServer.VolleyStringListener()
        {
            @Override
            public void onVolleySuccessResponse(String response)
            {
                // Views are re-enabled on any reply, before it is parsed.
                mListener.onSetViewsEnabledOnProgressBarGone();


                Log.i(TAG,"server message = " + response);

                try {

                    final JSONObject jsonObject = new JSONObject(response.trim());

                    if(RES_VALUE_SUCCESS.equals(jsonObject.getString(RES_KEY_SUCCESS)))
                    {
                        // updateUi runs on a new thread, so in the cases without a picture
                        // download its listener calls come from that thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // A missing "data" object is only printed; the listener gets
                                    // no callback at all in that case.
                                    updateUi(jsonObject.getJSONObject(RES_KEY_DATA_OBJECT));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();


                    }else
                    {
                        // The server's own message for a non-success reply; if that key is
                        // missing, the catch below reports failure.
                        mListener.onShowMessage(jsonObject.getString(RES_KEY_MESSAGE));
                    }

                } catch (JSONException e) {

                    // Reached when the body is not valid JSON, has no success key, or a failure
                    // reply has no message.
                    mListener.onFailed();
                    mListener.onHideProgress();
                    mListener.onSetViewsEnabledOnProgressBarGone();

                    Log.e(TAG,"error in requestProfile() method , " + e.getMessage());

                    e.printStackTrace();
                }


            }

            @Override
            public void onVolleyErrorResponse(VolleyError error)
            {
                // Transport failure: views and progress are reset, "Failed..." is shown and
                // onFailed is called.
                mListener.onSetViewsEnabledOnProgressBarGone();
                mListener.onHideProgress();
                mListener.onShowMessage("Failed...");

                mListener.onFailed();

                Log.e(TAG,"Error in onVolleyErrorResponse , " + error.getMessage());

                error.printStackTrace();
            }
        });
    }





    /**
     * Precondition: the session must already hold a profile, since its user id and auth token are
     * read without a null check.
     */
    private Map<String, String> getParams() {

        Map<String, String> params = new HashMap<>();

        params.put(KEY_PROFILE_DEFAULT_VALUE,PROFILE_DEFAULT_VALUE);
        params.put(KEY_USER_ID,SessionHelper.getInstance(mContext).getProfile().getUserId());
        params.put(KEY_AUTH_TOKEN,SessionHelper.getInstance(mContext).getProfile().getAuthToken());

        Log.i(TAG,"profile params sent to server , userid = " + params.get(KEY_USER_ID));

        return params;
    }




    private void updateUi(JSONObject jsonObject)
    {

        try {


            // getUserDetails catches its own exceptions, so a Profile exists here even if some of
            // its fields stayed unset.
            final Profile profile = getUserDetails(jsonObject);

            // A missing prof_image key throws JSONException here and is reported through the catch
            // below. Whether to download is decided by prof_image, while the URL downloaded is the
            // imageurl value copied into the Profile.
            if(jsonObject.getString(RES_KEY_USER_PROFILE_PIC) != null)
            {
                if (!jsonObject.getString(RES_KEY_USER_PROFILE_PIC).isEmpty())
                {

                    String profilePicUrl = profile.getProfileImageUrl();

                    Log.i(TAG,"profilePicUrl = " + profilePicUrl);

                    // The Profile is held until this callback attaches the bitmap, and only then
                    // does onUpdateUi run.
                    mRemoteServer.getBitmap(profilePicUrl, new RemoteServer.BitamapListener() {
                        @Override
                        public void onBitmapResponse(Bitmap bitmap) {

                            mListener.onHideProgress();
                            mListener.onSetViewsEnabledOnProgressBarGone();

                            Log.i(TAG,"profilePic bitmap size " + bitmap.getHeight() + " , " + bitmap.getWidth());

                            profile.setProfileBitmap(bitmap);
                            mListener.onUpdateUi(profile);

                        }

                        @Override
                        public void onBitmapError(VolleyError error) {

                            mListener.onHideProgress();
                            mListener.onSetViewsEnabledOnProgressBarGone();

                            // A failed download drops the whole profile: onFailed is called and
                            // onUpdateUi is not.
                            mListener.onFailed();

                            Log.e(TAG,"Error in getting bitmap in updateUi() method , " + error.getMessage());

                        }
                    },300,300);

                }else
                {
                    mListener.onUpdateUi(profile); // The user don't have profile pic yet...
                }

            }else
            {
                mListener.onUpdateUi(profile);
            }

        } catch (JSONException e)
        {

            mListener.onHideProgress();
            mListener.onSetViewsEnabledOnProgressBarGone();

            mListener.onFailed();

            Log.i(TAG,"Error in getProfileFromServer() , " + e.getMessage());

            e.printStackTrace();
        }
    }




    /**
     * The title fields are filled from designation_id, jurisdiction_id and organization_id, not
     * from nested designation, jurisdiction or organization objects. Keys are read in a fixed
     * order and a missing one stops the rest, e.g. with no "ward" the constituency, district,
     * contact and image URL stay unset, yet the Profile is still returned.
     */
    private Profile getUserDetails(JSONObject jsonObject)
    {

        final String DESIGNATION_ID = "designation_id";
        final String JURISDICTION_ID = "jurisdiction_id";
        final String ORGANIZATION_ID = "organization_id";
        final String USER_AGE = "user_age";
        final String WARD = "ward";
        final String CONSTITUENCY = "constituency";
        final String DISTRICT = "district";
        final String USER_CONTACT = "user_contact";
        final String PROFILE_IMAGE_URL = "imageurl";


        Profile profile = new Profile();

        try {

            profile.setUserName(jsonObject.getString(RES_KEY_USER_NAME));
            profile.setDesignationTitle(jsonObject.getString(DESIGNATION_ID));
            profile.setJurisdictionTitle(jsonObject.getString(JURISDICTION_ID));
            profile.setOrganizationTitle(jsonObject.getString(ORGANIZATION_ID));
            profile.setUserAge(jsonObject.getString(USER_AGE));
            profile.setWard(jsonObject.getString(WARD));
            profile.setConstituency(jsonObject.getString(CONSTITUENCY));
            profile.setDistrict(jsonObject.getString(DISTRICT));
            profile.setContact(jsonObject.getString(USER_CONTACT));
            profile.setProfileImageUrl(jsonObject.getString(PROFILE_IMAGE_URL));


        } catch (JSONException e)
        {
            Log.e(TAG,"Error in getUserDetails() method , " + e.getMessage());
            e.printStackTrace();
        }

        return profile;
    }

}
