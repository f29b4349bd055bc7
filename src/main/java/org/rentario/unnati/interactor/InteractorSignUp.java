/*
 * Registers a new account: createAccount sends name, constituency, ward and contact number from a
 * RegistrationLogin to RemoteServer.URL and maps the reply's "message" text to one listener
 * callback. The request map comes from mGetMapData. After any reply, progress is hidden; a network
 * error hides progress and reports a connection error instead.
 */
package org.rentario.unnati.interactor;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.rentario.unnati.contarct.ContractSignUp;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.model.RegistrationLogin;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractorSignUp implements ContractSignUp.Interactor {

    //=================================================================================
    //                              INTERACTOR CLASS
    //=================================================================================

    private OnFinishedListener listener;
    private RemoteServer remoteServer;
    private Context context;
    private boolean mEmailAlreadyRegistered = false;
    private static final String SERVER_KEY_NAME = "name";
    private static final String SERVER_KEY_CONSTITUENCY = "constituency";
    private static final String SERVER_KEY_WARD = "ward";
    private static final String SERVER_KEY_CONTACT_NUMBER = "contact_number";
    private static final String SERVER_MESSAGE = "message";
    private static final String SERVER_MESSAGE_SUCCESS = "success";
    private static final String SERVER_MESSAGE_FAILED = "failed";
    private static final String SERVER_MESSAGE_MOBILE_ALREADY_REGISTERED = "mobile already registered";
    private static final String TAG = InteractorSignUp.class.getSimpleName();


    public InteractorSignUp(OnFinishedListener listener, Context context) {
        this.listener = listener;
        this.remoteServer = new RemoteServer(context);
        this.context = context;
    }


    @Override
    public void createAccount(final RegistrationLogin login) {
        Log.i(TAG, "createAccount() method called ");
        remoteServer.sendData(RemoteServer.URL,
                mGetMapData(login),
                new RemoteServer.VolleyStringListener() {
                    @Override
                    public void onVolleySuccessResponse(String response) {
                        Log.i(TAG, "server message = " + response);
                        // message starts as "", so a reply that is not JSON or has no "message"
                        // key matches none of the known values and ends in onSignUpFailed.
                        String message = "";

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            message = jsonObject.getString(SERVER_MESSAGE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Matching is exact and case-sensitive: "Success" or "success " would not
                        // match and would count as a failed sign-up.
                        if (SERVER_MESSAGE_SUCCESS.equals(message)) {
                            listener.onSignUpSuccess();
                        } else if (SERVER_MESSAGE_FAILED.equals(message)) {
                            listener.onSignUpFailed();
                        } else if (SERVER_MESSAGE_MOBILE_ALREADY_REGISTERED.equals(message)) {
                            // Only the exact text "mobile already registered" reaches this
                            // callback; any other unknown text is treated as a plain failure.
                            listener.onMobileAlreadyRegistered();
                        } else {
                            listener.onSignUpFailed();
                        }

                        // On a reply, progress is hidden after the outcome callback; on a network
                        // error it is hidden before onConnectError.
                        listener.onHideProgress();
                    }

                    @Override
                    public void onVolleyErrorResponse(VolleyError error) {
                        Log.d(TAG, "volley error = " + error.getMessage());
                        error.printStackTrace();
                        listener.onHideProgress();
                        listener.onConnectError();

                    }
                });
    }


    //=====================================================
    //               GET MAP DATA
    //=====================================================
    private Map<String, String> mGetMapData(RegistrationLogin login) {
        // Unlike the other forms' request maps, this one has no action flag; it holds only these
        // four fields, with values passed on as the getters return them, null included.
        Map<String, String> map = new HashMap<>();
        map.put(SERVER_KEY_NAME, login.getUserName());
        map.put(SERVER_KEY_CONSTITUENCY, login.getConstituency());
        map.put(SERVER_KEY_WARD, login.getWard());
        map.put(SERVER_KEY_CONTACT_NUMBER, login.getContact());
        return map;
    }

}
