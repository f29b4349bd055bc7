/*
 * Plays a video in a YouTube player view, taking the video id from the launching intent's extras
 * or, when there are none, from a server request. With extras, the video plays only if the live
 * status is exactly "1" (case ignored) and an id is present. Without extras, the reply must have
 * "success" equal to "1", and the id is read from "video_id" in the first element of its "message"
 * array. Every path that does not play ends in showMessageAndHideProgress, whose dialog finishes
 * the activity when OK is pressed.
 */
package org.rentario.unnati.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.HashMap;
import java.util.Map;

import org.rentario.unnati.R;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.helper.UtilHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityYoutubeLiveVideo extends YouTubeBaseActivity {
    private final String TAG = ActivityYoutubeLiveVideo.class.getSimpleName();

    //constants
    public static final String KEY_VIDEO_ID = "video id";
    public static final String KEY_LIVE_STATUS = "live status";

    //for Youtube functionality
    YouTubePlayerView mYouTubePlayerView;

    Context mContext;
    /**
     * Hidden on every outcome: when playback starts, or when a message dialog is shown.
     */
    View mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG , "youtube activity displayed.....");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_live_video);
        mContext = this;
        mProgress = findViewById(R.id.live_video_progress_bar);
        mYouTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_live_video_youtube_player);

        //get intent from push notification
        Bundle bundle = getIntent().getExtras();
        Log.i(TAG , "bundle = "+bundle);

        if (bundle != null) {
            Log.i(TAG , "preparing to show live video from push notification.....");
            String videoId = bundle.getString(KEY_VIDEO_ID);
            String liveStatus = bundle.getString(KEY_LIVE_STATUS);
            Log.i(TAG , "videoId = "+videoId);
            Log.i(TAG , "liveStatus = "+liveStatus);

            // equalsIgnoreCase on a null status returns false, so a missing status takes the same
            // path as "0" or any other value.
            if ("1".equalsIgnoreCase(liveStatus) && (videoId != null)){
                Log.i(TAG , "showing live video from push notification...");
                showLiveVideo(videoId);
            }else {
                Log.i(TAG , "trying to show live video but failed , either status is 0(not live) or videoId is null");
                showMessageAndHideProgress("CM IS NOT LIVE...");
                mProgress.setVisibility(View.GONE);
            }
        }else {
            Log.e(TAG , "bundle is null in onCreate() method");
            Log.i(TAG , "getting live video details from server and showing...");
            //check with server for live video
            getDataFromServerAndShowVideo();
        }
    }

    //show live video in YoutubePlayerView
    private void showLiveVideo(final String videoId){
        mProgress.setVisibility(View.GONE);
        Log.i(TAG , "showLiveVideo() method called , videoId = "+videoId);

        // Initialisation runs asynchronously; the video is loaded only from the success callback,
        // and the failure callback does nothing, leaving the player empty.
        mYouTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                youTubePlayer.loadVideo(videoId);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });
    }

    //get video id from server and show by calling showLiveVideo() method
    private void getDataFromServerAndShowVideo(){
        Log.i(TAG , "getDataFromServerAndShowVideo() method called");
        RemoteServer remoteServer = new RemoteServer(mContext);
        Map<String , String> dataMap = new HashMap<>();
        // The request sends this single field to RemoteServer.URL, and the reply is expected as a
        // JSON object.
        dataMap.put("cm_live_status" , "1");
        remoteServer.sendData(RemoteServer.URL, dataMap, new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String serverMessage) {
                Log.i(TAG , "server message = "+serverMessage);
                try {
                    // A null or empty reply is treated the same as a reply saying the stream is
                    // not live.
                    if (serverMessage != null && !serverMessage.isEmpty()){
                        JSONObject jsonObject = new JSONObject(serverMessage.trim());
                        // getString throws JSONException when "success" is missing, which the
                        // catch turns into the generic error dialog.
                        String success = jsonObject.getString("success");
                        String videoId = null;
                        if ("1".equals(success)){
                            JSONArray jsonArray = jsonObject.getJSONArray("message");
                            // Only the first element is used; an empty array throws JSONException
                            // and ends in the same error dialog.
                            JSONObject object = jsonArray.getJSONObject(0);
                            videoId = object.getString("video_id");
                            showLiveVideo(videoId);
                        }else {
                            showMessageAndHideProgress("CM Is Not Live...");
                        }
                    }else {
                        showMessageAndHideProgress("CM Is Not Live...");
                        Log.e(TAG , "server message is null or empty");
                    }
                } catch (JSONException e) {
                    showMessageAndHideProgress("An Error Occurred...");
                    Log.e(TAG , "error in getUrlFromServerAndShowVideo() method , "+e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {
                showMessageAndHideProgress("An Error Occurred...");
                Log.e(TAG , "Error in onVolleyErrorResponse , "+error.getMessage());
                error.printStackTrace();
            }
        });
    }

    private void showMessageAndHideProgress(String message){
        // The dialog's OK closes the activity, while the progress view is hidden right away
        // without waiting for the dialog.
        UtilHelper.showSimpleDialog(mContext, message, new UtilHelper.ShowSimpleDialogListener() {
            @Override
            public void onOkClicked() {
                finish();
            }
        });
        mProgress.setVisibility(View.GONE);
    }
}
