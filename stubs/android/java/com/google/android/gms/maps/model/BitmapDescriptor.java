// Plain stand-in for Google Play services Maps (not the library): play-services-maps 17+ is AndroidX-based,
// so its SupportMapFragment is no android.support.v4 Fragment.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
