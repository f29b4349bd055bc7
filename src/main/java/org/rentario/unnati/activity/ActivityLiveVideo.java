/*
 * Plays a video stream in a VideoView. The stream address comes from the starting intent or, when
 * none was passed, from a server request. Either path waits 3000 ms through mHandler before it
 * loads anything. The progress view shown from init onward is hidden or shown around buffering by
 * onInfo events. Each failure path goes through showDialogMessage, which closes the screen once OK
 * is pressed.
 */
package org.rentario.unnati.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.rentario.unnati.R;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.helper.UtilHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLiveVideo extends AppCompatActivity {
	private final String TAG = ActivityLiveVideo.class.getSimpleName();
	/**
	 * Extra key under which callers pass the stream address as a string; its value reaches
	 * Uri.parse unchanged.
	 */
	public static final String KEY_VIDEO_URL = "video url";
	Context mContext;
	View mProgress;
	VideoView mVideoView;
	MediaController mMediaController;
	/**
	 * Created on the main thread while the activity is constructed, so the delayed runnables run
	 * on the UI thread and may touch views.
	 */
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_video);
		init();

		Bundle extras = getIntent().getExtras();
		String videoUrl = null;
		if (extras != null) {
			videoUrl = extras.getString(KEY_VIDEO_URL);
		} else {
			videoUrl = null;
		}
		// An intent with no extras, or with no string under the key, takes the server path
		// instead.
		if (videoUrl != null) {
			final String finalVideoUrl = videoUrl;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showLiveVideo(finalVideoUrl);
				}
			}, 3000);
		} else {
			Log.e(TAG, "videoUrl is null in onCreate() method");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getUrlFromServerAndShowVideo();
				}
			}, 3000);
		}
	}

	private void init() {
		mContext = this;
		mProgress = findViewById(R.id.live_video_progress_bar);
		mVideoView = findViewById(R.id.live_video_video_view);
		mProgress.setVisibility(View.VISIBLE);
	}

	private void showLiveVideo(final String videoUrl) {
		Log.i(TAG, "showing live video");
		// The false argument builds the controller without fast-forward and rewind buttons.
		mMediaController = new MediaController(mContext, false);
		mMediaController.setAnchorView(mVideoView);
		mVideoView.setVideoURI(Uri.parse(videoUrl));
		mVideoView.setKeepScreenOn(true);
		mVideoView.setDrawingCacheEnabled(true);
		mVideoView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
		mVideoView.setMediaController(mMediaController);

		// Returning true tells VideoView the error is handled, so it shows no error dialog of its
		// own.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i(TAG, "onError() method called in showLiveVideo() method ");
				showDialogMessage("An Error Occurred...");
				return true;
			}
		});
		// setOnInfoListener on VideoView needs API 17, so below that level buffering events are
		// not observed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					Log.i(TAG, "onInfo() method called ");
					// The progress view follows buffering: it is shown when buffering starts and
					// hidden when buffering ends or the first frame renders. Any other code
					// returns false as unhandled.
					switch (what) {
						/** Buffering has finished. */
						case MediaPlayer.MEDIA_INFO_BUFFERING_END:
							Log.i(TAG, "MEDIA_INFO_BUFFERING_END");
							mProgress.setVisibility(View.GONE);
							return true;
						/** MediaPlayer is temporarily pausing playback internally in order to buffer more data. */
						case MediaPlayer.MEDIA_INFO_BUFFERING_START:
							Log.i(TAG, "MEDIA_INFO_BUFFERING_START");
							mProgress.setVisibility(View.VISIBLE);
							return true;
						/** The player just pushed the very first video frame for rendering. */
						case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
							Log.i(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
							mProgress.setVisibility(View.GONE);
							return true;
						/** Video is not playing on the source. */
						case MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING:
							Log.i(TAG, "video not playing");
							return true;
						default:
							return false;
					}
				}
			});

		}

		// VideoView prepares asynchronously; calling start before preparation only records the
		// target state, and playback begins once the player is prepared.
		mVideoView.start();
	}

	private void getUrlFromServerAndShowVideo() {
		final RemoteServer server = new RemoteServer(mContext);
		Map<String, String> params = new HashMap<>();
		params.put("", "");
		server.sendData(RemoteServer.URL, params, new RemoteServer.VolleyStringListener() {
			@Override
			public void onVolleySuccessResponse(String volleyResponse) {
				Log.i(TAG, "server message = " + volleyResponse);
				try {
					// A null or empty body counts as "not live", not as an error.
					if (volleyResponse == null || volleyResponse.isEmpty()) {
						showDialogMessage("CM Is Not Live...");
						Log.e(TAG, "server message is null or empty");
						return;
					}
					// A body that is not JSON, or lacks a key read below, throws JSONException and
					// is reported as an error rather than as not live.
					JSONObject jsonObject = new JSONObject(volleyResponse.trim());
					String jsonSuccess = jsonObject.getString("");
					if ("1".equals(jsonSuccess)) {
						// url
						String liveVideoUrl = jsonObject.getString("");
						showLiveVideo(liveVideoUrl);
					} else {
						showDialogMessage("CM Is Not Live...");
					}
				} catch (JSONException e) {
					showDialogMessage("An Error Occurred...");
					Log.e(TAG, "error in getUrlFromServerAndShowVideo() method , " + e.getMessage());
					e.printStackTrace();
				}

			}

			@Override
			public void onVolleyErrorResponse(VolleyError error) {
				showDialogMessage("An Error Occurred...");
				Log.e(TAG, "Error in onVolleyErrorResponse , " + error.getMessage());
				error.printStackTrace();
			}
		});
	}

	/**
	 * Every failure ends here: the progress view is hidden at once, but the activity finishes only
	 * after OK, so the message is seen first.
	 */
	private void showDialogMessage(String message) {
		UtilHelper.showSimpleDialog(mContext, message, new UtilHelper.ShowSimpleDialogListener() {
			@Override
			public void onOkClicked() {
				finish();
			}
		});
		mProgress.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen left within the 3000 ms wait does not start loading.
		mHandler.removeCallbacksAndMessages(null);
	}

}
