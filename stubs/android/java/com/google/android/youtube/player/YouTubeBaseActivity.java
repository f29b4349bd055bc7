// Plain stand-in for the YouTube Android Player API (not the library): that API is not served by any registry.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
