/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming push has its data map logged and
 * stored through PreferenceHelper. A new background thread then rebuilds that map's text into a
 * JSON object and picks a notification helper by the nested data title. A refreshed registration
 * token is stored in SessionHelper. Parsing failures are logged and leave the message without a
 * notification.
 */
package org.rentario.unnati.service;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.rentario.unnati.helper.NotificationHelperEvent;
import org.rentario.unnati.helper.NotificationHelperLiveVideo;
import org.rentario.unnati.helper.PreferenceHelper;
import org.rentario.unnati.helper.SessionHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private final String TAG = MyFirebaseMessagingService.class.getCanonicalName();


    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A null message is only logged, and no notification is attempted.
        if (remoteMessage != null) {
            try {
                Log.i(TAG, "remoteMessage data = " + remoteMessage.getData());
                // The stored text is the map's toString form, the same text that showNotification
                // later parses.
                PreferenceHelper.getInstance(getApplicationContext()).saveDataForTesting(remoteMessage.getData().toString());
                // Notification building runs off the callback thread, and the surrounding catch
                // covers only scheduling it, not exceptions thrown inside run().
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        showNotification(remoteMessage);
                    }
                });
                thread.start();
            }
            catch (Exception e) {
                Log.e(TAG, "error in onMessageReceived() method , " + e.getMessage());
            }
        }
        else {
            Log.i(TAG, "remoteMessage is null");
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.i(TAG, "onDeletedMessages() method called ");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i(TAG, "onNewToken() method called");
        // The token is kept in SessionHelper so other code can read the current registration
        // token.
        SessionHelper.getInstance(getApplicationContext()).setFirebaseRegistrationToken(token);
    }


    private void showNotification(RemoteMessage remoteMessage) {
        Log.i(TAG, "showNotification() method called ");
        try {
            JSONObject jsonObject = getJsonObjectFromString(remoteMessage.getData().toString());
            if (jsonObject != null) {
                // getJSONObject throws JSONException when "data" is missing or not an object,
                // which lands in the catch below.
                JSONObject objectData = jsonObject.getJSONObject("data");
                if (objectData != null) {
                    String title = objectData.getString("title");
                    Log.i(TAG, "push notification title = " + title);
                    // Both title spellings, with or without the full stop and in any case, go to
                    // the live-video helper, which gets only the nested object; every other title
                    // goes to the event helper with the whole RemoteMessage.
                    if ("Cm Is online now.".equalsIgnoreCase(title) || "Cm Is online now".equalsIgnoreCase(title)) {
                        Log.i(TAG, "showing notification for live video..........................................");
                        new NotificationHelperLiveVideo(getApplicationContext()).showNotification(objectData);
                    }
                    else {
                        Log.i(TAG, "showing notification for event............................");
                        new NotificationHelperEvent(getApplicationContext()).showNotification(remoteMessage);
                    }
                }
                else
                    Log.e(TAG, "objectData is null in showNotification(RemoteMessage remoteMessage) method");
            }
            else
                Log.e(TAG, "jsonObject is null in showNotification(RemoteMessage remoteMessage) method");
        }
        catch (JSONException e) {
            Log.e(TAG, "JSONException in showNotification(RemoteMessage remoteMessage) method , " + e.getMessage());
            e.printStackTrace();
        }
    }

    /*
     * method returns a json object from the string passed as parameter
     * @param, String mapText, i.e. the string from which the json is formed
     * @return, JSONObject, json object formed from the given string, or null if it can't be parsed
     * */
    private JSONObject getJsonObjectFromString(String mapText) {
        // Stays null when any exception occurs, so an unparseable map reaches the caller as null.
        JSONObject jsonObject = null;
        Log.i(TAG, "getJson, mapText = " + mapText);
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < mapText.length(); i++) {
                // The quotes inserted before indexes 1 and 5 wrap the four characters at indexes 1
                // to 4, which expects the text to open with a brace and a four-letter key; for
                // example "{data={title=Hi}}" becomes {"data":{title:Hi}}.
                if (i == 1) {
                    builder.append("\"");
                }
                else if (i == 5) {
                    builder.append("\"");
                }
                // Drops every backslash and any quote that opens a nested object (before "{") or
                // closes one (between "}" and "}" or "," ), turning a quoted JSON string value
                // back into a nested object.
                if ((mapText.charAt(i) == '\\') || ((mapText.charAt(i) == '"') && (mapText.charAt(i + 1) == '{')) ||
                    ((mapText.charAt(i) == '"') && (mapText.charAt(i - 1) == '}') && (mapText.charAt(i + 1) == '}')) ||
                    ((mapText.charAt(i) == '"') && (mapText.charAt(i + 1) == ',') && (mapText.charAt(i - 1) == '}'))) {
                    // skip backslashes and quotes wrapping nested objects
                }
                else if (mapText.charAt(i) == '=') {
                    // Map.toString joins keys and values with "=", which becomes the JSON colon;
                    // an "=" inside a value is rewritten too.
                    builder.append(":");
                }
                else {
                    builder.append(mapText.charAt(i));
                }
            }
            // org.json accepts unquoted keys and values, so text such as title:Hi still parses.
            jsonObject = new JSONObject(builder.toString().trim());
        }
        catch (Exception e) {
            Log.e(TAG, "error in getJsonObjectFromString() method , " + e.getMessage());
            e.printStackTrace();
        }
        return jsonObject;
    }
}
