// Plain stand-in for the YouTube Android Player API (not the library): that API is not served by any registry.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
