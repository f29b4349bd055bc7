// Plain stand-in for Google Play services Maps (not the library): play-services-maps 17+ is AndroidX-based,
// so its SupportMapFragment is no android.support.v4 Fragment.
package com.google.android.gms.maps.model;

/**
 * onChange runs after each change so the map can redraw its text.
 */
public final class Marker {
    private final LatLng mPosition;
    private final Runnable mOnChange;
    private String mTitle;
    private String mSnippet;

    public Marker(LatLng position, Runnable onChange) {
        mPosition = position;
        mOnChange = onChange;
    }

    public void setTitle(String title) {
        mTitle = title;
        mOnChange.run();
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
        mOnChange.run();
    }

    public void showInfoWindow() {
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
