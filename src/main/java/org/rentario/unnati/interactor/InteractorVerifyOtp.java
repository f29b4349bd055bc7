/*
 * Checks a user-entered OTP with the remote server and, when the server accepts it, sends a second
 * request that activates the account using the token and contact number held in the session
 * profile. verifyOTP posts the form map built by mGetMap, and only a "success" type in the reply
 * leads to activateUser, whose own reply picks onVerificationSuccess or onVerificationFailed.
 * resendOtp hands the contact and country code to ResendOtpHelper and relays its result. Every
 * outcome reaches the view through the OnFinishedListener given to the constructor, and one
 * RemoteServer instance carries both requests.
 */
package org.rentario.unnati.interactor;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.rentario.unnati.contarct.ContractVerifyOtp;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.helper.ResendOtpHelper;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.model.RegistrationLogin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractorVerifyOtp implements ContractVerifyOtp.Interactor {
    private static final String TAG = InteractorVerifyOtp.class.getSimpleName();


    /**
     * Request parameter names and values; mGetMap always sends this key with the value "1" next to
     * the OTP and contact number.
     */
    private static final String SERVER_KEY_VERIFICATION_OTP_DEFAULT_VALUE = "vefication_otp";
    private static final String SERVER_VERIFICATION_OTP_DEFAULT_VALUE = "1";
    private static final String SERVER_KEY_OTP = "otp";
    private static final String SERVER_KEY_CONTACT_NUMBER = "contact_no";


    /**
     * Expected reply shape: an object holding a "VerificationOTP" array whose first element
     * carries a "type" field.
     */
    private static final String SERVER_RESPONSE_KEY_TYPE = "type";
    private static final String SERVER_RESPONSE_KEY_OTP_ARRAY = "VerificationOTP";
    private static final String SERVER_RESPONSE_VALUE_TYPE_ERROR = "error";
    private static final String SERVER_RESPONSE_VALUE_TYPE_SUCCESS = "success";

    OnFinishedListener listener;
    RemoteServer remoteServer;
    Context context;


    /**
     * The context builds the RemoteServer used by both requests and is kept for the session lookup
     * in activateUser and for ResendOtpHelper.
     */
    public InteractorVerifyOtp(OnFinishedListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        this.remoteServer = new RemoteServer(context);
    }


    @Override
    public void verifyOTP(RegistrationLogin login) {
        Log.i(TAG, "registering...........................");


        // The outcome is reported only through the callbacks below, never through a return value.
        remoteServer.sendData(RemoteServer.URL, mGetMap(login), new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {
                Log.i(TAG, "server message = " + response);
                try {
                    // A reply that is not a JSON object, or that lacks the "VerificationOTP"
                    // array, throws JSONException and ends in "Verification Failed...".
                    JSONObject jsonObject = new JSONObject(response.trim());

                    JSONArray jsonArray = jsonObject.getJSONArray(SERVER_RESPONSE_KEY_OTP_ARRAY);
                    // Only element 0 is checked. An empty array throws JSONException, which is
                    // caught below and reported as failed. Any type other than "success" is
                    // treated as a wrong OTP.
                    if (SERVER_RESPONSE_VALUE_TYPE_SUCCESS.equals(jsonArray.getJSONObject(0).getString(SERVER_RESPONSE_KEY_TYPE))) {
                        Log.i(TAG, "otp verified successfully , now activating registrationLogin");
                        activateUser();
                    } else
                        listener.onShowMessage("Enter Valid Otp");
                } catch (JSONException e) {
                    Log.e(TAG, "error in verifyOtp method , " + e.getMessage());
                    e.printStackTrace();
                    listener.onShowMessage("Verification Failed...");
                } finally {
                    listener.onHideProgress();
                    listener.onSetViewsEnabledOnProgressBarGone();
                }

            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {

                listener.onSetViewsEnabledOnProgressBarGone();
                listener.onHideProgress();
                listener.onShowMessage("Verification Failed...");
                Log.e(TAG, "Error in onVolleyErrorResponse , " + error.getMessage());
                error.printStackTrace();
            }
        });

    }

    @Override
    public void resendOtp(RegistrationLogin login) {
        Log.i(TAG, "resendOtp() method called ");
        new ResendOtpHelper(new ResendOtpHelper.OtpResponseListener() {
            @Override
            public void onSuccess(RegistrationLogin registrationLogin) {
                Log.i(TAG, "registrationLogin id in resendOtpResponse = " + registrationLogin.getUserId());
                Log.i(TAG, "mobile number in resendOtpResponse = " + registrationLogin.getContact());
                listener.onOtpResent();
            }

            @Override
            public void onFailed(String message) {
                listener.onShowMessage("Resent OTP Failed...");
            }
        }).resendOTP(context, login.getContact(), login.getCountryCode());
    }


    /**
     * Example: OTP "1234" for contact "9876543210" gives {vefication_otp=1, otp=1234,
     * contact_no=9876543210}, in HashMap order.
     */
    private Map<String, String> mGetMap(RegistrationLogin login) {
        Log.i(TAG, "mGetMap() method called ");

        Map<String, String> map = new HashMap<>();
        map.put(SERVER_KEY_VERIFICATION_OTP_DEFAULT_VALUE, SERVER_VERIFICATION_OTP_DEFAULT_VALUE);
        map.put(SERVER_KEY_OTP, login.getOtp());
        map.put(SERVER_KEY_CONTACT_NUMBER, login.getContact());


        Log.i(TAG, "map data = " + map);
        return map;
    }


    /**
     * Activates the user on the server once the OTP has been verified.
     */
    private void activateUser() {
        Log.i(TAG, "activateUser() method called ");

        final String KEY_ACTIVATION = "activation_user";
        final String KEY_ACTIVATION_VALUE = "1";


        // Token and contact come from the session profile, not from the login given to verifyOTP,
        // so the session must already hold a profile by the time the OTP is accepted.
        Map<String, String> map = new HashMap<>();
        map.put(KEY_ACTIVATION, KEY_ACTIVATION_VALUE);
        map.put("AuthToken", SessionHelper.getInstance(context).getProfile().getAuthToken());
        map.put(SERVER_KEY_CONTACT_NUMBER, SessionHelper.getInstance(context).getProfile().getContact());


        remoteServer.sendData(RemoteServer.URL, map, new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.trim());

                    // getString turns a numeric field into text, so both {"success":"1"} and
                    // {"success":1} pass; {"success":0} reports failure, and a reply without the
                    // key throws and also reports failure.
                    if ("1".equals(jsonObject.getString("success"))) {
                        listener.onVerificationSuccess();

                    } else {
                        listener.onVerificationFailed();
                    }


                } catch (JSONException e) {
                    Log.e(TAG, "error in register method , " + e.getMessage());
                    e.printStackTrace();
                    listener.onVerificationFailed();
                } finally {
                    listener.onHideProgress();
                    listener.onSetViewsEnabledOnProgressBarGone();
                }

            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {
                listener.onShowMessage("Failed...");


            }
        });

    }

}
