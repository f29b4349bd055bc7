// Plain stand-in for Google Play services Maps (not the library): play-services-maps 17+ is AndroidX-based,
// so its SupportMapFragment is no android.support.v4 Fragment.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
