/*
 * Builds and posts a system notification that announces an event from a push message.
 * showNotification turns the message's data map into text and parses it with
 * getJsonObjectFromString. It then reads the event name and date from the nested objects data,
 * payload and Msg, and reformats the date with getFormattedDate for the title. Tapping the
 * notification opens ActivityMain. If the data cannot be parsed, the fixed default title and body
 * are shown. Any exception later in the method, such as a missing key, is only logged, and no
 * notification is posted.
 */
package org.rentario.unnati.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivityMain;
import org.json.JSONObject;

/**
 * <p>
 * This class use to display notifications to user
 */

public class NotificationHelperEvent {

    private final String TAG = NotificationHelperEvent.class.getSimpleName();

    private Context mContext;

    /**
     * Every notification posted here uses this one id, so each new one replaces the previous one
     * still on screen. NotificationHelperLiveVideo posts under the same number, so the two kinds
     * also replace each other.
     */
    public static final int NOTIFICATION_ID = 200;
    /**
     * Together with FLAG_UPDATE_CURRENT, this fixed request code makes each call reuse and update
     * one PendingIntent rather than add another.
     */
    public static final int PUSH_NOTIFICATION_REQUEST_CODE = 300;


    public NotificationHelperEvent(Context context) {
        mContext = context;
    }

    public void showNotification(RemoteMessage message) {
        try {
            String notificationTitle = "SDF Notification";
            String notificationBody = "New event added";
            // The data map is printed as text and re-parsed as JSON. A null result from that
            // conversion leaves the default title and body in place.
            if (message.getData() != null) {
                JSONObject jsonObject = getJsonObjectFromString(message.getData().toString());
                if (jsonObject!=null) {
                    Log.i(TAG, "jsonObject = " + jsonObject);
                    // getJSONObject throws when any of data, payload or Msg is missing. That jumps
                    // to the catch at the end, so nothing is shown.
                    JSONObject jsonPayload = jsonObject.getJSONObject("data").getJSONObject("payload");
                    JSONObject jsonMessage = jsonPayload.getJSONObject("Msg");
                    Log.i(TAG, "jsonMessage = " + jsonMessage);
                    // getFormattedDate returns null for a date string it cannot parse.
                    String eventDate = getFormattedDate(jsonMessage.getString("event_date"));
                    String eventTitle = jsonMessage.getString("event_name");
                    notificationTitle = "New event on " +eventDate;
                    notificationBody = eventTitle;
                }
            }


            Intent intent = new Intent(mContext, ActivityMain.class);
            // If ActivityMain is already in the task, the activities above it are closed rather
            // than a second copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, PUSH_NOTIFICATION_REQUEST_CODE,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Alternating off and on durations in milliseconds: wait 500, vibrate 500, wait 500,
            // and so on.
            long[] pattern = {500, 500, 500, 500, 500};
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder
                    = new NotificationCompat.Builder(mContext, "10")
                    .setSmallIcon(R.drawable.ic_push_notification)
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationBody)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setVibrate(pattern)
                    .setLights(Color.YELLOW, 1, 1)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager
                    = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            // From Android O on, a notification needs a channel. Channel "100" is created here and
            // replaces the "10" given to the builder. Creating an existing channel id again does
            // not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel
                        = new NotificationChannel("100", "CM", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Channel");
                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder.setChannelId("100");
            }
            if (notificationManager != null) {
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            } else
                Log.e(TAG, "notificationManager is null in showNotification() method");
        } catch (Exception e) {
            // Any exception thrown in the method, including JSON lookups, ends here with only a
            // log line.
            Log.e(TAG, "error in sendNotification() method , " + e.getMessage());
        }
    }

    /**
     * Turns the map-style text of the message data ("key=value") into parsable json text.
     */
    private JSONObject getJsonObjectFromString(String jsonString) {
        JSONObject jsonObjectData = null;
        try {
            StringBuilder convertedJsonString = new StringBuilder();
            for (int i = 0; i < jsonString.length(); i++) {
                // Quotes are inserted before index 1 and before index 5, which wraps a four-letter
                // first key. For text starting {data={..., one quote lands before the d and one
                // before the = at index 5. The step below turns that = into a colon, giving
                // {"data":{...
                if (i == 1 || i == 5) {
                    convertedJsonString.append("\"");
                }
                // Every backslash is dropped. Any double quote that opens a nested object, or
                // closes one just before a } or a comma, is dropped too. This unwraps a value that
                // arrived as an escaped JSON string so that it parses as an object.
                if (jsonString.charAt(i) == '\\' || (jsonString.charAt(i) == '"' && jsonString.charAt(i + 1) == '{')
                        || (jsonString.charAt(i) == '"' && jsonString.charAt(i - 1) == '}' && jsonString.charAt(i + 1) == '}')
                        || (jsonString.charAt(i) == '"' && jsonString.charAt(i + 1) == ',' && jsonString.charAt(i - 1) == '}') ) {
                    continue;
                }
                // Every = becomes a colon, including any = inside a value.
                if (jsonString.charAt(i) == '=') {
                    convertedJsonString.append(":");
                } else {
                    convertedJsonString.append(jsonString.charAt(i));
                }
            }
            // A parse failure is logged and the method returns null, which the caller treats as no
            // usable data.
            jsonObjectData = new JSONObject(convertedJsonString.toString().trim());
        } catch (Exception e) {
            Log.e(TAG, "error in getJsonObjectFromString() method , " + e.getMessage());
            e.printStackTrace();
        }
        return jsonObjectData;
    }

    private String getFormattedDate(String date) {
        String formattedDate = null;
        try {
            // The input must match year-month-day with a 12-hour clock time. The output below
            // keeps only day-month-year, so the time of day is dropped.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
            Date parsedDate = simpleDateFormat.parse(date);
            Log.i(TAG, "parsedDate = " + parsedDate);

            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            formattedDate = formatter.format(parsedDate);
            Log.i(TAG, "formattedDate = " + formattedDate);

        } catch (Exception e) {
            Log.e(TAG, "Error in getFormattedDate() method , " + e.getMessage());
            e.printStackTrace();
        }
        // Stays null when parsing or formatting failed.
        return formattedDate;
    }
}
