// Plain stand-in for Google Play services Maps (not the library): play-services-maps 17+ is AndroidX-based,
// so its SupportMapFragment is no android.support.v4 Fragment.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera and markers and writes them as text into the map fragment's view.
 */
public final class GoogleMap {
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraUpdate mCamera;
    private TextView mView;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
        refresh();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
        mMarkers.add(marker);
        refresh();
        return marker;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    void setView(TextView view) {
        mView = view;
        refresh();
    }

    private void refresh() {
        if (mView == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (mCamera != null) {
            text.append("Camera: ").append(mCamera.mTarget).append(" zoom ").append(mCamera.mZoom);
        }
        for (Marker marker : mMarkers) {
            text.append("\nMarker: ").append(marker.getTitle()).append('\n').append(marker.getSnippet())
                    .append('\n').append(marker.getPosition());
        }
        mView.setText(text);
    }
}
