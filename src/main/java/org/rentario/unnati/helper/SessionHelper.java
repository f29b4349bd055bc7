/*
 * Keeps the logged-in user's session in the private preference file "user pref". The file holds a
 * login flag, the Firebase registration token and the profile fields of a RegistrationLogin.
 * saveUser writes the profile and getProfile reads it back into a new object, so each field's key
 * must be the same in both methods. The login flag is set separately by setUserLoggedIn and is not
 * derived from the saved profile. clearSession erases the whole file, flag and token included.
 * getInstance keeps one shared instance, so all callers read and write the same preferences.
 */
package org.rentario.unnati.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.rentario.unnati.model.RegistrationLogin;

/**
 * <p>
 * This class stores , retrieves and deletes the logged in user's information in preference
 */

public class SessionHelper {

    private static final String TAG = SessionHelper.class.getSimpleName();


    private static SessionHelper mInstance; //instance of current class SessionHelper

    SharedPreferences mPreferences; //SharedPreferences object

    private Context mContext;


    private static final String KEY_IS_USER_LOGGED_IN = "is logged in";
    private static final String KEY_PREF_USER = "user pref";
    private static final String KEY_FIREBASE_TOKEN = "firebase token";

    private static final String KEY_USER_ID = "user id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_MOBILE_NUMBER = "user mob num";
    private static final String KEY_USER_EMAIL = "email id";
    private static final String KEY_USER_AUTH_TOKEN = "auth token";
    private static final String KEY_USER_COUNTRY = "country";
    private static final String KEY_USER_ACTIVITY = "UserActivity";

    /**
     * saveUser and getProfile store the id, contact, auth token and email under these key strings,
     * not under KEY_USER_ID, KEY_USER_MOBILE_NUMBER, KEY_USER_EMAIL or KEY_USER_AUTH_TOKEN.
     * Changing one method's key without the other would leave the value unreadable.
     */
    private static final String KEY_SAVED_USER_ID = "user_id";
    private static final String KEY_SAVED_MOBILE_NUMBER = "user_contactno";
    private static final String KEY_SAVED_AUTH_TOKEN = "AuthToken";
    private static final String KEY_SAVED_EMAIL = "user_email";
    private static final String KEY_USER_GENDER = "user_gender";
    private static final String KEY_USER_AGE = "user_age";
    private static final String KEY_USER_COMMUNITY = "user_community";
    private static final String KEY_USER_POST_CODE = "postal_code";
    private static final String KEY_USER_CATEGORY = "user_category";
    /**
     * The designation, jurisdiction and organization titles are stored under these _id keys by
     * both saveUser and getProfile.
     */
    private static final String KEY_USER_DESIGNATION_ID = "designation_id";
    private static final String KEY_USER_JURISDICTION_ID = "jurisdiction_id";
    private static final String KEY_USER_ORGANISATION_ID = "organization_id";
    private static final String KEY_USER_WARD = "ward";
    private static final String KEY_USER_CONSTITUENCY = "constituency";
    private static final String KEY_USER_DISTRICT = "district";
    private static final String KEY_USER_PROFILE_IMAGE_URL = "prof_image";

    private SessionHelper(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(KEY_PREF_USER, Context.MODE_PRIVATE);
    }

    /**
     * <p>
     * This method fills the current instance variable with the given context.
     * We are using singleton design pattern here
     *
     * @param context context of application
     * @return mInstance also returns current class's instance
     */
    public static SessionHelper getInstance(Context context) {
        // Only the first context is kept, and later calls ignore their argument.
        if (mInstance == null) mInstance = new SessionHelper(context);
        return mInstance;
    }

    /**
     * <p>
     * This method sets user login session. Helpful to know whether user loggedIn or not
     */
    public void setUserLoggedIn() {
        Log.i(TAG, "setting user logged in....");
        SharedPreferences.Editor editor = mPreferences.edit();
        // Saving a profile does not mark the user as logged in, so callers must call this
        // separately.
        editor.putBoolean(KEY_IS_USER_LOGGED_IN, true);
        editor.apply();
    }

    public void setFirebaseRegistrationToken(String firebaseRegistrationToken) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_FIREBASE_TOKEN, firebaseRegistrationToken);
        editor.apply();
    }
    public String getFirebaseRegistrationToken() {
        // Returns an empty string until a token has been stored, and again after clearSession.
        return mPreferences.getString(KEY_FIREBASE_TOKEN,"");
    }

    /**
     * <p>
     * Returns user profile
     * @return user profile
     */
    public RegistrationLogin getProfile() {
        // Every field falls back to an empty string, so after clearSession this returns an object
        // whose fields are all empty strings.
        RegistrationLogin user = new RegistrationLogin();
        user.setUserId(mPreferences.getString(KEY_SAVED_USER_ID, ""));
        user.setCountry(mPreferences.getString(KEY_USER_COUNTRY, ""));
        user.setContact(mPreferences.getString(KEY_SAVED_MOBILE_NUMBER, ""));
        user.setAuthToken(mPreferences.getString(KEY_SAVED_AUTH_TOKEN, ""));
        user.setUserName(mPreferences.getString(KEY_USER_NAME, ""));
        user.setEmail(mPreferences.getString(KEY_SAVED_EMAIL, ""));
        user.setGender(mPreferences.getString(KEY_USER_GENDER, ""));
        user.setUserAge(mPreferences.getString(KEY_USER_AGE, ""));
        user.setCommunity(mPreferences.getString(KEY_USER_COMMUNITY, ""));
        user.setPostalCode(mPreferences.getString(KEY_USER_POST_CODE, ""));
        user.setCategory(mPreferences.getString(KEY_USER_CATEGORY, ""));
        user.setDesignationTitle(mPreferences.getString(KEY_USER_DESIGNATION_ID, ""));
        user.setJurisdictionTitle(mPreferences.getString(KEY_USER_JURISDICTION_ID, ""));
        user.setOrganizationTitle(mPreferences.getString(KEY_USER_ORGANISATION_ID, ""));
        user.setWard(mPreferences.getString(KEY_USER_WARD, ""));
        user.setConstituency(mPreferences.getString(KEY_USER_CONSTITUENCY, ""));
        user.setDistrict(mPreferences.getString(KEY_USER_DISTRICT, ""));
        user.setProfileImageUrl(mPreferences.getString(KEY_USER_PROFILE_IMAGE_URL, ""));

        return user;
    }

    /**
     * <p>
     * This method saves user details in preference. This helpful for maintaining session
     *
     * @param user contains user details like name,img_url,id etc
     */
    public void saveUser(RegistrationLogin user) {
        Log.i(TAG, "profile mobile number = " + user.getContact());
        Log.i(TAG, "profile id = " + user.getUserId());
        Log.i(TAG, "profile auth token received = " + (user.getAuthToken() != null));

        // All puts go into this one editor and are stored together by the apply call at the end.
        SharedPreferences.Editor editor = mPreferences.edit();
        try {
            // Null or empty fields are skipped, so they never overwrite a stored value. For
            // example, saving a user whose email is empty keeps the email saved earlier. Only
            // clearSession removes stored fields.
            if (user.getUserId() != null && !user.getUserId().isEmpty())
                editor.putString(KEY_SAVED_USER_ID, user.getUserId());
            if (user.getCountry() != null && !user.getCountry().isEmpty())
                editor.putString(KEY_USER_COUNTRY, user.getCountry());
            if (user.getContact() != null && !user.getContact().isEmpty())
                editor.putString(KEY_SAVED_MOBILE_NUMBER, user.getContact());
            if (user.getAuthToken() != null && !user.getAuthToken().isEmpty())
                editor.putString(KEY_SAVED_AUTH_TOKEN, user.getAuthToken());

            if (user.getUserName() != null && !user.getUserName().isEmpty())
                editor.putString(KEY_USER_NAME, user.getUserName());
            if (user.getEmail() != null && !user.getEmail().isEmpty())
                editor.putString(KEY_SAVED_EMAIL, user.getEmail());
            if (user.getGender() != null && !user.getGender().isEmpty())
                editor.putString(KEY_USER_GENDER, user.getGender());
            if (user.getUserAge() != null && !user.getUserAge().isEmpty())
                editor.putString(KEY_USER_AGE, user.getUserAge());
            if (user.getCommunity() != null && !user.getCommunity().isEmpty())
                editor.putString(KEY_USER_COMMUNITY, user.getCommunity());
            if (user.getPostalCode() != null && !user.getPostalCode().isEmpty())
                editor.putString(KEY_USER_POST_CODE, user.getPostalCode());

            if (user.getCategory() != null && !user.getCategory().isEmpty())
                editor.putString(KEY_USER_CATEGORY, user.getCategory());
            if (user.getDesignationTitle() != null && !user.getDesignationTitle().isEmpty())
                editor.putString(KEY_USER_DESIGNATION_ID, user.getDesignationTitle());
            if (user.getJurisdictionTitle() != null && !user.getJurisdictionTitle().isEmpty())
                editor.putString(KEY_USER_JURISDICTION_ID, user.getJurisdictionTitle());
            if (user.getOrganizationTitle() != null && !user.getOrganizationTitle().isEmpty())
                editor.putString(KEY_USER_ORGANISATION_ID, user.getOrganizationTitle());

            if (user.getWard() != null && !user.getWard().isEmpty())
                editor.putString(KEY_USER_WARD, user.getWard());
            if (user.getConstituency() != null && !user.getConstituency().isEmpty())
                editor.putString(KEY_USER_CONSTITUENCY, user.getConstituency());
            if (user.getDistrict() != null && !user.getDistrict().isEmpty())
                editor.putString(KEY_USER_DISTRICT, user.getDistrict());


            if (user.getProfileImageUrl() != null && !user.getProfileImageUrl().isEmpty())
                editor.putString(KEY_USER_PROFILE_IMAGE_URL, user.getProfileImageUrl());
            // apply updates the in-memory values at once and writes to disk in the background. If
            // a getter throws before this line, none of the puts are stored.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * Returns is user loggedIn or not
     * @return isLoggedIn true if user is logged in else false
     */
    public boolean isUserLoggedIn() {

        Log.i(TAG, "getting  user login status , status = " + mPreferences.getBoolean(KEY_IS_USER_LOGGED_IN, false));
        // Returns false when the flag was never set or the file has been cleared.
        return mPreferences.getBoolean(KEY_IS_USER_LOGGED_IN, false);
    }

    /**
     * <p>
     *     clears the preference means logs out the user. After logging out user will
     *     have default values for all name, email id etc
     */
    public void clearSession(){
        // Removes every key in this file, including the login flag and the Firebase token, not
        // only the profile fields.
        mPreferences.edit().clear().apply();
    }
}
