/*
 * Drives the app's push and live-video screens under Robolectric: each test builds the real
 * service or activity, feeds it a push, an intent or a server answer, and checks the notification,
 * player text or dialog that results. deliver sends a push through MyFirebaseMessagingService and
 * returns the notification posted under id 200, and opened reads which activity that notification
 * would start. youtube and playerText start the YouTube screen and read what its player view
 * shows. Asynchronous work is awaited with await and awaitDialog, and timed work is run by idling
 * the main looper.
 */
package org.rentario.unnati;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.firebase.messaging.RemoteMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.rentario.unnati.activity.ActivityLiveVideo;
import org.rentario.unnati.activity.ActivityLogin;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.activity.ActivityYoutubeLiveVideo;
import org.rentario.unnati.service.MyFirebaseMessagingService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

/** Push messages, the YouTube live video and the live stream. */
public class PushAndLiveVideoTest extends AppTestBase {
    /**
     * Robolectric's application for the current test; permissions, started activities and the
     * notification manager are all read through it.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void newTokenIsSentAtNextLogin() throws Exception {
        // The token has to arrive before the login click, because the check below looks for it
        // among the parameters the login sends.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-94000");
        // These are the fields the server's sign-up branch reads. That branch creates the number
        // as an already active user, and the server's login action refuses inactive ones.
        post("name", "Push User", "contact_number", "9400000001", "constituency", "North", "ward", "5");
        // Granted up front so that a permission check on the login screen passes without a system
        // prompt.
        shadowOf(mApp).grantPermissions("android.permission.READ_SMS");
        final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edit_mobile_number)).setText("9400000001");
        login.findViewById(R.id.login_btn_login).performClick();
        // Login finishes only after its request answers, so the test polls instead of checking at
        // once.
        await(() -> login.isFinishing());
        assertEquals(ActivityMain.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        boolean sent = false;
        // One log line from the login interactor that lists the parameters with this token is
        // enough; |= keeps the result true once a line has matched.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InteractorLogin")) {
            sent |= item.msg.startsWith("login params") && item.msg.contains("mobile_token=token-94000");
        }
        assertTrue(sent);
    }

    @Test
    public void messagesPostLiveOrEventNotification() throws Exception {
        // The title has the live wording, so the notification opens the YouTube screen with the
        // video id and status copied from the nested message object.
        Notification live = deliver("{\"title\":\"Cm Is online now\",\"message\":{\"status\":\"1\",\"video_id\":\"v94000\"}}");
        Intent open = opened(live, ActivityYoutubeLiveVideo.class);
        assertEquals("v94000", open.getStringExtra(ActivityYoutubeLiveVideo.KEY_VIDEO_ID));
        assertEquals("1", open.getStringExtra(ActivityYoutubeLiveVideo.KEY_LIVE_STATUS));

        // An event under payload.Msg gets a title built from its date, turned from year-month-day
        // with a time into day-month-year without it, and the event name as its text.
        Notification event = deliver("{\"title\":\"New event\",\"payload\":{\"Msg\":"
                + "{\"event_date\":\"2024-03-05 10:30:00\",\"event_name\":\"Town hall\"}}}");
        assertEquals("New event on 05-03-2024", shadowOf(event).getContentTitle());
        assertEquals("Town hall", shadowOf(event).getContentText());
        // Event notifications open the main screen.
        opened(event, ActivityMain.class);
    }

    /** Quoted nested JSON is unwrapped by both rewrites; the title matches with its period in any case. */
    @Test
    public void messageRules() throws Exception {
        // Status 0 is still copied into the intent unchanged; deciding what a not-live status
        // means is left to the YouTube screen.
        Notification live = deliver(new JSONObject().put("title", "CM IS ONLINE NOW.").put("message",
                new JSONObject().put("status", "0").put("video_id", "w1").toString()).toString());
        Intent open = opened(live, ActivityYoutubeLiveVideo.class);
        assertEquals("w1", open.getStringExtra(ActivityYoutubeLiveVideo.KEY_VIDEO_ID));
        assertEquals("0", open.getStringExtra(ActivityYoutubeLiveVideo.KEY_LIVE_STATUS));

        JSONObject msg = new JSONObject().put("event_date", "2024-12-31 21:05:00").put("event_name", "Rally");
        // A trailing exclamation mark does not count as the live title, so this message, whose
        // payload is also a quoted string, is shown as an event.
        Notification event = deliver(new JSONObject().put("title", "Cm Is online now!")
                .put("payload", new JSONObject().put("Msg", msg).toString()).toString());
        assertEquals("New event on 31-12-2024", shadowOf(event).getContentTitle());
        opened(event, ActivityMain.class);
    }

    @Test
    public void youtubeLiveVideoPlaysOrSaysNotLive() throws Exception {
        // With an id and status 1 in the intent the player loads that video at once.
        assertEquals("Video: v17", playerText(youtube(new Intent(mApp, ActivityYoutubeLiveVideo.class)
                .putExtra(ActivityYoutubeLiveVideo.KEY_VIDEO_ID, "v17")
                .putExtra(ActivityYoutubeLiveVideo.KEY_LIVE_STATUS, "1"))));

        // Status 0 in the intent shows the not-live dialog instead of loading anything.
        youtube(new Intent(mApp, ActivityYoutubeLiveVideo.class)
                .putExtra(ActivityYoutubeLiveVideo.KEY_VIDEO_ID, "v17")
                .putExtra(ActivityYoutubeLiveVideo.KEY_LIVE_STATUS, "0"));
        awaitDialog("CM IS NOT LIVE...");

        // Without extras the screen asks the server for the id, so the expected id is read from
        // live.json in the server's default data folder.
        String id = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/live.json")), UTF_8))
                .getString("video_id");
        final Activity fromServer = youtube(new Intent(mApp, ActivityYoutubeLiveVideo.class));
        // The server request is asynchronous, so the player text is polled until it shows the id.
        await(() -> playerText(fromServer).equals("Video: " + id));

        Path live = DATA.resolve("live.json");
        byte[] saved = Files.readAllBytes(live);
        try {
            // With live false the server answers success 0, and the screen shows a not-live dialog
            // worded in a different case from the one for status 0 in the intent.
            Files.write(live, "{\"live\": false}".getBytes(UTF_8));
            youtube(new Intent(mApp, ActivityYoutubeLiveVideo.class));
            awaitDialog("CM Is Not Live...");
        } finally {
            // Restored in finally so that later tests see the original live status even when the
            // dialog never appears.
            Files.write(live, saved);
        }
    }

    @Test
    public void liveStreamPlaysUrlOrClosesOnServerAnswer() {
        String url = "http://127.0.0.1/live/94000.m3u8";
        Intent intent = new Intent(mApp, ActivityLiveVideo.class).putExtra(ActivityLiveVideo.KEY_VIDEO_URL, url);
        // This first screen is left before its 3 s delay runs out.
        ActivityController<ActivityLiveVideo> left = Robolectric.buildActivity(ActivityLiveVideo.class, intent).setup();
        ShadowVideoView leftVideo = shadowOf((VideoView) left.get().findViewById(R.id.live_video_video_view));
        left.pause().stop().destroy();
        // Idling past the delay after destroy shows that the pending start is dropped, since no
        // URI was ever set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(leftVideo.getVideoURIString());

        Activity withUrl = Robolectric.buildActivity(ActivityLiveVideo.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) withUrl.findViewById(R.id.live_video_video_view));
        // Right after setup nothing plays yet; the URL is set only once 3 s of main-looper time
        // pass, and playback then starts.
        assertNull(video.getVideoURIString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(url, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // With no URL extra the same delay ends in an error dialog, and its positive button closes
        // the screen.
        final Activity noUrl = Robolectric.buildActivity(ActivityLiveVideo.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        awaitDialog("An Error Occurred...");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> noUrl.isFinishing());
    }

    /** Delivers a push whose data map is {"data": json} and waits for the notification it posts. */
    private Notification deliver(String json) {
        // All notifications are cleared first, so a notification 200 left by an earlier delivery
        // cannot satisfy the wait.
        final NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        Bundle bundle = new Bundle();
        bundle.putString("data", json);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(bundle));
        // Polls until the service has posted under id 200, the id every check here reads.
        await(() -> shadowOf(manager).getNotification(200) != null);
        return shadowOf(manager).getNotification(200);
    }

    private static Intent opened(Notification notification, Class<?> activity) {
        // Robolectric keeps the intent a PendingIntent was built with, so the test can read which
        // screen a tap would open and what extras it carries.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Activity youtube(Intent intent) {
        // setup runs create, start and resume, so the screen's start-up work has begun before this
        // returns.
        return Robolectric.buildActivity(ActivityYoutubeLiveVideo.class, intent).setup().get();
    }

    private static String playerText(Activity activity) {
        // The YouTubePlayerView used here extends TextView and writes "Video: <id>" once a video
        // loads, so its text tells which video was loaded.
        return ((TextView) activity.findViewById(R.id.youtube_live_video_youtube_player)).getText().toString();
    }
}
