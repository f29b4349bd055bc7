/*
 * Sends a phone-number registration request and turns the server's JSON reply into calls on one
 * OnFinishedListener. register posts the fields built by getParams; a reply with success "1" and a
 * first OTP entry of type "success" yields a user built by getUserFromServer and passed to
 * onSuccess. A failed reply is matched on its message: "already registered" starts a second
 * "login" request in loginAlreadyRegisteredUser, answered through onAlreadyRegistered, while
 * "registered but not active" hands the number to ResendOtpHelper in resendOtp. The listener,
 * context and single RemoteServer set in the constructor are shared by every request.
 */
package org.rentario.unnati.interactor;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.rentario.unnati.contarct.ContractRegistration;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.helper.ResendOtpHelper;
import org.rentario.unnati.model.RegistrationLogin;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractorLogin implements ContractRegistration.Interactor
{
    private static final String TAG = InteractorLogin.class.getSimpleName();

    /**
     * Receives every outcome of every request; it is dereferenced without checks, so it must not
     * be null.
     */
    ContractRegistration.Interactor.OnFinishedListener listener;
    Context context;
    RemoteServer remoteServer;


    /**
     * Compared with equals against the reply's "message", so only an exact, case-sensitive match
     * starts a follow-up request.
     */
    private static final String RES_VALUE_ALREADY_REGISTERED = "you are already registered with us.";
    private static final String RES_VALUE_ALREADY_REGISTERED_NOT_VERIFIED = "you are already registered with us but not active";


    private static final String RES_KEY_SUCCESS = "success";
    private static final String RES_KEY_MESSAGE = "message";
    private static final String RES_KEY_OTP_RESPONSE = "otp_response";
    private static final String RES_KEY_OTP_TYPE = "type";
    private static final String RES_VALUE_OTP_SUCCESS = "success";


    /**
     * Contains a space and is read from the top level of a registration reply, unlike the "UserID"
     * key inside "data" read from a login reply.
     */
    private static final String RES_KEY_USER_ID = "user ID";
    private static final String RES_KEY_MOBILE_NUMBER = "user_contactno";
    private static final String RES_KEY_AUTH_TOKEN = "AuthToken";


    /**
     * Compared with the result of getString, which in Android's org.json turns a numeric 1 into
     * "1", so the flag matches whether sent as a number or a string.
     */
    private static final String RES_VALUE_SUCCESS = "1";
    private static final String SERVER_KEY_FIREBASE_REGISTRATION_TOKEN = "mobiletoken";
    private static final String SERVER_KEY_MOBILE_NUMBER = "contact_no";
    private static final String SERVER_KEY_COUNTRY_CODE = "country";
    /**
     * Sent as registration=1, which sets this request apart from the login request that sends
     * login=1 to the same URL.
     */
    private static final String SERVER_KEY_REGISTRATION_DEFAULT_VALUE = "registration";
    private static final String SERVER__REGISTRATION_DEFAULT_VALUE = "1";


    /**
     * Builds its own RemoteServer from the given context, so each interactor issues its requests
     * through a separate RemoteServer.
     */
    public InteractorLogin(ContractRegistration.Interactor.OnFinishedListener listener, Context context)
    {
        this.listener = listener;
        this.context = context;

        remoteServer = new RemoteServer(context);
    }


    @Override
    public void register(final RegistrationLogin registrationLogin)
    {

        Log.i(TAG,"register() method called...........................");


        // The outcome is reported only through the two callbacks below.
        remoteServer.sendData(RemoteServer.URL, getParams(registrationLogin), new RemoteServer.VolleyStringListener()
        {
            @Override
            public void onVolleySuccessResponse(String response)
            {
                listener.onSetViewsEnabledOnProgressBarGone();

                Log.i(TAG,"server message = " + response);

                try {

                    JSONObject jsonObject = new JSONObject(response.trim());

                    if(RES_VALUE_SUCCESS.equals(jsonObject.getString(RES_KEY_SUCCESS)))
                    {

                        // Only the first entry of "otp_response" is read; a missing key, an empty
                        // array or a missing "type" throws JSONException and ends in the "Error
                        // Occurred" message below.
                        String otp_response_type = jsonObject.getJSONArray(RES_KEY_OTP_RESPONSE).getJSONObject(0).get(RES_KEY_OTP_TYPE).toString();

                        if(RES_VALUE_OTP_SUCCESS.equals(otp_response_type)) {


                            // The user is built from top-level keys of this same reply.
                            listener.onSuccess(getUserFromServer(jsonObject));

                        }else
                        {
                            listener.showMessage("OTP Not Sent...");
                        }


                    }else
                    {

                        // get throws JSONException when "message" is absent. The two checks are
                        // separate ifs, but the strings differ so at most one matches; a failure
                        // message matching neither gives the listener only the progress callbacks
                        // from finally.
                        if(RES_VALUE_ALREADY_REGISTERED.equals(jsonObject.get(RES_KEY_MESSAGE)))
                        {

                            Log.i(TAG,"registrationLogin is already registered");

                            // Only the contact and token are passed on because the login request
                            // sends no country code.
                            loginAlreadyRegisteredUser(registrationLogin.getContact(),registrationLogin.getFirebaseRegistrationToken());

                        }


                        if(RES_VALUE_ALREADY_REGISTERED_NOT_VERIFIED.equals(jsonObject.get(RES_KEY_MESSAGE)))
                        {
                            Log.i(TAG,"registrationLogin is registered but not verified, resending otp ,  verifying now..... ");

                            resendOtp(registrationLogin.getContact(),registrationLogin.getCountryCode());

                        }
                    }


                } catch (JSONException e)
                {
                    // Any JSONException from parsing or from reading a missing key lands here.
                    Log.e(TAG,"error in register method , " + e.getMessage());
                    listener.showMessage("Error Occurred");
                    e.printStackTrace();


                }finally
                {
                    // finally runs after the success, failure and exception paths alike, so
                    // progress is hidden even when a follow-up request was just started whose own
                    // result comes later.
                    listener.onHideProgress();
                    listener.onSetViewsEnabledOnProgressBarGone();
                }


            }

            @Override
            public void onVolleyErrorResponse(VolleyError error)
            {
                // Transport failure: views re-enabled, progress hidden and a fixed message shown;
                // no follow-up request is made.
                listener.onSetViewsEnabledOnProgressBarGone();
                listener.onHideProgress();
                listener.showMessage("Connection Error");

                Log.e(TAG,"Error in onVolleyErrorResponse , " + error.getMessage());

                error.printStackTrace();
            }
        });
    }



    /**
     * Builds the four form fields of a registration request: registration=1 plus country,
     * contact_no and mobiletoken taken as they are from the RegistrationLogin.
     */
    private Map<String, String> getParams(RegistrationLogin registrationLogin) {

        Map<String, String> params = new HashMap<>();

        params.put(SERVER_KEY_REGISTRATION_DEFAULT_VALUE,SERVER__REGISTRATION_DEFAULT_VALUE);
        params.put(SERVER_KEY_COUNTRY_CODE,registrationLogin.getCountryCode());
        params.put(SERVER_KEY_MOBILE_NUMBER,registrationLogin.getContact());
        params.put(SERVER_KEY_FIREBASE_REGISTRATION_TOKEN,registrationLogin.getFirebaseRegistrationToken());

        return params;
    }



    /**
     * Reads user id, contact and auth token in that order; a missing key is only printed, so the
     * fields after it stay unset and the partly filled object is still returned to onSuccess.
     */
    private RegistrationLogin getUserFromServer(JSONObject jsonObject)
    {

        RegistrationLogin registrationLogin = new RegistrationLogin();

        try {

            registrationLogin.setUserId(jsonObject.getString(RES_KEY_USER_ID));
            registrationLogin.setContact(jsonObject.getString(RES_KEY_MOBILE_NUMBER));
            registrationLogin.setAuthToken(jsonObject.getString(RES_KEY_AUTH_TOKEN));

        } catch (JSONException  e)
        {
            e.printStackTrace();
        }

        return registrationLogin;

    }



    /**
     * Both outcomes reach the same listener as a fresh registration: success goes to onSuccess as
     * if the OTP had just been sent, and failure calls onFailed with the helper's message dropped.
     */
    private void resendOtp(String contact,String countryCode)
    {
        Log.i(TAG,"resendOtp() method called ");

       new ResendOtpHelper(new ResendOtpHelper.OtpResponseListener() {

            @Override
            public void onSuccess(RegistrationLogin registrationLogin)
            {
                Log.i(TAG,"user id in resendOtpResponse = " + registrationLogin.getUserId());
                Log.i(TAG,"mobile number in resendOtpResponse = " + registrationLogin.getContact());

                listener.onSuccess(registrationLogin);

            }

            @Override
            public void onFailed(String message)
            {
                listener.onFailed();
            }

        }).resendOTP(context,contact,countryCode);

    }


    /**
     * Uses the "login" action, whose parameter names differ from registration (mobile_no,
     * mobile_token). It reads the user from the nested "data" object. Any exception while parsing
     * reports failure.
     */
    private void loginAlreadyRegisteredUser(String contact,String firebaseToken)
    {

        Log.i(TAG,"loginAlreadyRegisteredUser() method called , logging in...");

        // Local key names for the login action, which differ from the registration keys held in
        // the fields above.
        final String SUCCESS = "success";
        final String LOGIN = "1";
        final String MOBILE_NUMBER = "mobile_no";
        final String FIREBASE_TOKEN = "mobile_token";


        Map<String, String> params = new HashMap<>();

        params.put("login",LOGIN);
        params.put(MOBILE_NUMBER,contact);
        params.put(FIREBASE_TOKEN,firebaseToken);

        Log.i(TAG,"login params = " + params);

        remoteServer.sendData(RemoteServer.URL, params, new RemoteServer.VolleyStringListener() {

            @Override
            public void onVolleySuccessResponse(String response)
            {

                try {

                    Log.i(TAG,"loginAlreadyRegisteredUser() method , server response = " + response.trim());

                    JSONObject jsonObject = new JSONObject(response.trim());

                    if(RES_VALUE_SUCCESS.equals(jsonObject.getString(SUCCESS)))
                    {
                        Log.i(TAG,"loginAlreadyRegisteredUser() method setting registrationLogin details ");

                        // The "data" object must hold all seven keys; since getString throws on
                        // the first missing one, no partly filled user reaches the listener.
                        JSONObject jsonDataObject = jsonObject.getJSONObject("data");


                        RegistrationLogin registrationLogin = new RegistrationLogin();

                        registrationLogin.setUserId(jsonDataObject.getString("UserID"));
                        registrationLogin.setUserName(jsonDataObject.getString("user_name"));
                        registrationLogin.setEmail(jsonDataObject.getString("EmailID"));
                        registrationLogin.setAuthToken(jsonDataObject.getString("AuthToken"));
                        registrationLogin.setContact(jsonDataObject.getString("user_contactno"));
                        registrationLogin.setCountryCode(jsonDataObject.getString("country"));
                        registrationLogin.setActivity(jsonDataObject.getString("UserActivity"));


                        // Reported through onAlreadyRegistered rather than onSuccess, so the view
                        // can tell a returning user from a new registration.
                        listener.onAlreadyRegistered(registrationLogin);


                    }else
                    {
                        // A reply whose success flag is anything other than "1" counts as a failed
                        // login.
                        listener.onFailed();
                    }

                }catch (Exception e)
                {
                  Log.e(TAG,"error in loginAlreadyRegisteredUser() method , " + e.getMessage());
                  e.printStackTrace();
                  listener.onFailed();
                }

            }

            @Override
            public void onVolleyErrorResponse(VolleyError error)
            {
                // Only the message is shown on a transport failure; no progress or view callbacks
                // are made on this path.
                listener.showMessage("Connection Error");
            }

        });

    }


}
