// Plain stand-in for Google Play services Maps (not the library): play-services-maps 17+ is AndroidX-based,
// so its SupportMapFragment is no android.support.v4 Fragment.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
