/*
 * Shows a Google Map centred on one place, with a marker titled "Event". getInstance stores the
 * latitude, longitude and place name as strings in the arguments. onCreateView finds the nested
 * SupportMapFragment with id map and requests the map asynchronously. onMapReady parses the
 * arguments, keeps a fixed default position and name when they are missing or unusable, moves the
 * camera, adds the marker, and shows the name in a dialog when the info window is tapped.
 */
package org.rentario.unnati.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.rentario.unnati.R;
import org.rentario.unnati.helper.UtilHelper;

public class FragmentMaps extends Fragment implements OnMapReadyCallback {
    /**
     * These keys serve both as fragment argument keys and as the intent extra names FragmentEvents
     * sends to ActivityMaps.
     */
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_LOCATION_NAME = "location";

    private static final String TAG = FragmentMaps.class.getSimpleName();

    /**
     * Null values are stored as they are. onMapReady treats them as absent and keeps its defaults.
     */
    public static FragmentMaps getInstance(String latitude, String longitude, String locationName) {
        Log.i(TAG, "lat = "+latitude+" , long = "+longitude+" locName = "+locationName);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LATITUDE, latitude);
        bundle.putString(KEY_LONGITUDE, longitude);
        bundle.putString(KEY_LOCATION_NAME, locationName);
        FragmentMaps mapFragment = new FragmentMaps();
        mapFragment.setArguments(bundle);
        return mapFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maps, container, false);
        Log.i(TAG, "FragmentMaps shown");

        // The map fragment is nested in this fragment's layout, so it is looked up in the child
        // manager. If it is not found, only an error is logged and no map loads.
        SupportMapFragment supostMapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        if (supostMapFragment != null) {
            supostMapFragment.getMapAsync(this);
        } else {
            Log.e(TAG, "suppostMapFragment is null");
        }

        return view;
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        Log.i(TAG, "onMapReady() method called ");

        try{
            // These defaults are used when there are no arguments or the coordinates are unusable.
            String locationName = "India";
            Double lati = 20.5937;
            Double longi = 78.9629;

            // check is fragment created by getInstance() method or not ,
            // if created by this method than latitude and longitude must be present in bundle

            if (getArguments() != null) {
                Bundle bundle = getArguments();

                if (bundle != null) {
                    String strLati = bundle.getString(KEY_LATITUDE);
                    String strLongi = bundle.getString(KEY_LONGITUDE);
                    String strLocationName = bundle.getString(KEY_LOCATION_NAME);


                    // Both strings must be non-null and free of the text "null", so a value such
                    // as "null" leaves the defaults in place.
                    if (strLati != null && strLongi != null && !strLati.contains("null") && !strLongi.contains("null")) {
                        // Non-numeric text throws NumberFormatException, which is logged, and
                        // the defaults stay.
                        try {
                            // Latitude is held in a local until longitude also parses, so one bad
                            // value keeps both defaults. For example, "12.5" with "abc" keeps both
                            // defaults, and the name is replaced only on success.
                            Double parsedLati = Double.valueOf(strLati);
                            longi = Double.valueOf(strLongi);
                            lati = parsedLati;
                            locationName = strLocationName;
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "coordinates are not numbers in onMapReady() method ");
                        }
                    }
                } else {
                    Log.e(TAG, "bundle is null in onMapReady() method ");
                }

            }

            LatLng latiLongi = new LatLng(lati, longi);
            // Zoom level 8 is applied together with the move to the chosen position.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latiLongi, 8));

            final Marker marker = googleMap.addMarker(new MarkerOptions().position(latiLongi)
                    .icon(BitmapDescriptorFactory.defaultMarker()));
            if (marker != null) {
                marker.setTitle("Event");
                marker.setSnippet(locationName);
                marker.showInfoWindow();
            }

            // The anonymous listener needs an effectively final copy of the name chosen above.
            final String finalLocationName = locationName;
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    UtilHelper.showSimpleDialog(getContext(), "Event Address", finalLocationName);
                }
            });
        }catch (Exception e){
            Log.e(TAG, "Error in onMapReady() method , "+e.getMessage() );
            e.printStackTrace();
        }



    }

}
