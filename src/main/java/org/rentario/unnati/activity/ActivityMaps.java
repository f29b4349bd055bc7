/*
 * Shows one location on a map. It reads a latitude, longitude and location name from the launching
 * Intent's extras and adds a FragmentMaps built from them to its container.
 */
package org.rentario.unnati.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import org.rentario.unnati.R;
import org.rentario.unnati.fragment.FragmentMaps;

public class ActivityMaps extends FragmentActivity{
    private static final String TAG = ActivityMaps.class.getSimpleName();

    /**
     * Callers must put all three values as strings under these keys. getString returns null for a
     * missing key or for a value stored as another type.
     */
    public static final String KEY_LOCATION_NAME = "location";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "ActivityMaps shown");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        if(getIntent() != null){
            Bundle bundle = getIntent().getExtras();
            // If there are no extras, nothing is added and the container stays empty.
            if(bundle != null){
                Log.i(TAG ,"adding map........................................................................");
                getSupportFragmentManager().beginTransaction().add(R.id.maps_activity_map_container
                        , FragmentMaps.getInstance(bundle.getString(KEY_LATITUDE),
                                bundle.getString(KEY_LONGITUDE) ,
                                bundle.getString(KEY_LOCATION_NAME) )).commit();
            }else {
                Log.e(TAG ,"bundle is null");
            }
        }
    }
}
