package org.rentario.unnati.helper;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.model.RegistrationLogin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * This class used for resend otp to the server
 */

public class ResendOtpHelper {

    private static final String TAG = ResendOtpHelper.class.getName();


    private static final String KEY_RESEND_OTP_DEFAULT_VALUE = "resend_sms_otp";
    private static final String RESEND_OTP_DEFAULT_VALUE = "1";
    private static final String KEY_MOBILE_NUM = "contact_no";



    private static final String RES_KEY_SUCCESS = "success";

    private static final String RES_KEY_OTP_RESPONSE = "otp_response";
    private static final String RES_KEY_OTP_RESPONSE_TYPE = "type";
    private static final String RES_VALUE_TYPE = "success";


    private static final String RES_KEY_USER_ID = "user ID";
    private static final String RES_KEY_MOBILE_NUM = "user_contactno";
    private static final String RES_KEY_AUTH_TOKEN = "AuthToken";


    private static final String RES_VALUE_SUCCESS = "1";

    private OtpResponseListener responseListener;

    /**
     * Leaves the listener null. Every callback in resendOTP calls the listener, so use the other
     * constructor before calling resendOTP.
     */
    public ResendOtpHelper() {
    }

    public ResendOtpHelper(OtpResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * <p>
     * This method will resend otp to the mobile number if user requested for resend otp and
     * if the mobile number is registered on server
     * @param context context
     * @param mob_num mobile number
     * @param country country, not sent to the server
     */
    public void resendOTP(Context context, String mob_num, String country){

        // The request is asynchronous. The result arrives only through the listener.
        new RemoteServer(context).sendData(RemoteServer.URL, getDetailsMap(mob_num, country), new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {
                Log.i(TAG, "server message received");
                try {
                    // onSuccess requires "success" to equal "1" and the first otp_response
                    // element's "type" to equal "success". Any other value calls onFailed.
                    JSONObject jsonObject = new JSONObject(response.trim());
                    String success = jsonObject.getString(RES_KEY_SUCCESS);
                    if (RES_VALUE_SUCCESS.equals(success)) {
                        JSONArray jsonArrayOtpResponse = jsonObject.getJSONArray(RES_KEY_OTP_RESPONSE);
                        JSONObject jsonObjectOtpResponse = jsonArrayOtpResponse.getJSONObject(0);
                        if (RES_VALUE_TYPE.equals(jsonObjectOtpResponse.getString(RES_KEY_OTP_RESPONSE_TYPE))) {
                            responseListener.onSuccess(getUserFromServer(jsonObject));
                        } else responseListener.onFailed("otp not sent");
                    } else responseListener.onFailed("");
                } catch (JSONException e) {e.printStackTrace();
                    responseListener.onFailed("");
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {
                Log.e(TAG, "error in resendOtp() method , " + error.getMessage());
                responseListener.onFailed("");
                error.printStackTrace();
            }
        });
    }

    /**
     * <p>
     * This method will returns a map of data which will send to the server
     * @param mobileNumber user mobile number
     * @param country country, not added to the map
     * @return map of data to be sent to the server
     */
    private Map<String, String> getDetailsMap(String mobileNumber, String country){
        Map<String, String> map = new HashMap<>();
        // Sends "1" under "resend_sms_otp", together with the contact number. The country is not
        // included.
        map.put(KEY_RESEND_OTP_DEFAULT_VALUE, RESEND_OTP_DEFAULT_VALUE);
        map.put(KEY_MOBILE_NUM, mobileNumber);
        Log.i(TAG, "map data to send = "+map);
        return map;
    }

    /**
     * <p>
     * This method will returns an object of class RegistrationLogin using json data recieved from
     * server
     * @param jsonObject json object recieved from server, containing user id, contact number
     *                   and auth token
     * @return object of class RegistrationLogin
     */
    private RegistrationLogin getUserFromServer(JSONObject jsonObject){
        RegistrationLogin user = new RegistrationLogin();

        try {
            // The fields are read in order. The first missing key stops the reading, and a partly
            // filled user is returned.
            user.setUserId(jsonObject.getString(RES_KEY_USER_ID));
            user.setContact(jsonObject.getString(RES_KEY_MOBILE_NUM));
            user.setAuthToken(jsonObject.getString(RES_KEY_AUTH_TOKEN));
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return user;
    }

    /**
     * <p>
     * Listener for otp response
     */
    public interface OtpResponseListener{
        void onSuccess(RegistrationLogin user);

        void onFailed(String errorMsg);
    }
}
