/*
 * Posts a notification announcing a live video, built from a JSON object that holds a title and a
 * message object with status and video_id. showNotification copies the title into the notification
 * and passes the status and video id to ActivityYoutubeLiveVideo as intent extras. The sound,
 * vibration, lights and channel setup match NotificationHelperEvent. With a null object, the
 * default title is shown and both extras are empty strings. A missing key throws, and the catch
 * logs it without posting anything.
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

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivityYoutubeLiveVideo;
import org.json.JSONObject;

/**
 * <p>
 * This class use to display notifications to user
 */

public class NotificationHelperLiveVideo {

    private final String TAG = NotificationHelperLiveVideo.class.getSimpleName();

    private Context mContext;

    /**
     * This is the same id the event notifications use, so a live-video notification replaces any
     * event notification still shown, and the other way round.
     */
    private static final int NOTIFICATION_ID = 200;
    /**
     * With FLAG_UPDATE_CURRENT, each call reuses the PendingIntent for this code and overwrites
     * its extras with the newest video id and status.
     */
    private static final int NOTIFICATION_REQUEST_CODE = 100;


    public NotificationHelperLiveVideo(Context context) {
        mContext = context;
    }

    public void showNotification(JSONObject objectData) {
        Log.i(TAG, "showNotification() method called , JsonObject objectData = " + objectData);
        try {

            String notificationTitle = "CM IS LIVE";
            String notificationBody = "Watch Live Video";
            String liveStatus = "";
            String liveVideoId = "";
            if (objectData != null) {
                Log.i(TAG, "fetching data from data object");
                notificationTitle = objectData.getString("title");
                // getJSONObject throws instead of returning null when the key is missing, so an
                // object without "message" ends in the catch.
                JSONObject objectMessage = objectData.getJSONObject("message");
                if (objectMessage != null) {
                    liveStatus = objectMessage.getString("status");
                    liveVideoId = objectMessage.getString("video_id");
                    Log.i(TAG, "liveStatus = " +liveStatus);
                    Log.i(TAG, "liveVideoId = " +liveVideoId);
                }
                else Log.e(TAG, "objectMessage is null in showNotification() method ");
            }
            else Log.e(TAG, "objectData is null in showNotification() method ");

            Intent intent = new Intent(mContext, ActivityYoutubeLiveVideo.class);
            // These extra keys contain spaces, and the receiving activity must read them with
            // exactly these strings.
            intent.putExtra("video id",liveVideoId);
            intent.putExtra("live status",liveStatus);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, NOTIFICATION_REQUEST_CODE,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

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

            // From Android O on, channel "100" is created and replaces the "10" given to the
            // builder.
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
            // Any JSON or notification error ends here with only a log line, and nothing is
            // posted.
            Log.e(TAG, "error in sendNotification() method , " + e.getMessage());
        }
    }
}
