/*
 * Stores two values in the private preference file "pref helper": a flag that becomes true once
 * setProfileUpdated is called, and a free-text string. getInstance keeps one shared instance,
 * built from the first context passed to it.
 */
package org.rentario.unnati.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * <p>
 * This class used to save and retrieve the profile updated flag and testing data from preference
 */

public class PreferenceHelper {

    private static final String TAG = PreferenceHelper.class.getSimpleName();

    private static final String KEY_PREF_USER = "pref helper";
    private static final String KEY_IS_PROFILE_UPDATED = "profile updated";

    private static final String KEY_SAVE_DATA_FOR_TESTING = "testing";

    private static PreferenceHelper mInstance;

    private SharedPreferences mPreferences;

    private PreferenceHelper(Context context) {
        mPreferences = context.getSharedPreferences(KEY_PREF_USER, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        // Later calls return the first instance and ignore their context argument.
        if (mInstance == null) mInstance = new PreferenceHelper(context);
        return mInstance;
    }

    public void saveDataForTesting(String data) {
        Log.i(TAG, "setting profile updated....");
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_SAVE_DATA_FOR_TESTING, data);
        editor.apply();
    }

    public String getDataForTesting(){
        Log.i(TAG, "setting profile updated....");
        // Returns a fixed placeholder text until saveDataForTesting has stored something.
        return mPreferences.getString(KEY_SAVE_DATA_FOR_TESTING,"No Data In Preference for testing");
    }


    public void setProfileUpdated() {
        Log.i(TAG, "setting profile updated....");
        SharedPreferences.Editor editor = mPreferences.edit();
        // This is the only write to the flag, and it always writes true. Nothing in this class
        // sets it back to false.
        editor.putBoolean(KEY_IS_PROFILE_UPDATED, true);
        editor.apply();
    }

    public boolean isProfileUpdated() {
        return mPreferences.getBoolean(KEY_IS_PROFILE_UPDATED, false);
    }

}
