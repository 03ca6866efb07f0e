package com.galrito.xmap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galrito.adxmap.R;

/**
 * =====================================================================================================================
 * Show the location where the device is.
 * =====================================================================================================================
 */
public class LocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = "[" + LocationActivity.class.getSimpleName() + "]";

    private MapViewModel viewModel;

    /**
     * Created lazily by startLocationUpdates. It stays null if the system returns no location
     * service.
     */
    private LocationManager locationManager = null;

    private final LocationListener locationListener = createLocationListener();

    private GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        viewModel = ViewModelProviders.of(this).get(MapViewModel.class);

        mapFragment.getMapAsync(this);

        // Asks for both permissions when either is missing. Request code 1111 must match
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1111);
            }
        }

        // This call does nothing until a permission is granted. The permission callback calls it
        // again after either is granted.
        startLocationUpdates();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // put the location on the map.
        viewModel.getLocation().observe(this, new Observer<LatLng>() {
            // Registered only after map is set, so handleLocation never sees a null map. Updates
            // arrive only while this activity is at least started.
            @Override
            public void onChanged(LatLng location) {
                handleLocation(location);
            }

            public void handleLocation(LatLng location) {
                if (location != null) {
                    // Each published location adds another marker, and earlier markers remain.
                    map.addMarker(new MarkerOptions().position(location)
                            .title(getResources().getString(R.string.your_current_location)));
                    // Centres on the location and keeps the current zoom level.
                    map.moveCamera(CameraUpdateFactory.newLatLng(location));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Index 0 is coarse and index 1 is fine, following the request array. Either is enough
        // here, as for startLocationUpdates.
        if (requestCode == 1111) {
            // Check if a location permission has been granted
            if (grantResults.length > 1
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                // start the location update.
                startLocationUpdates();

            } else {
                // Explain to the user that the feature is unavailable because the
                // features requires a permission that the user has denied.
                Toast.makeText(getApplicationContext(), R.string.location_no_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * start to update the location of the device.
     */
    private void startLocationUpdates() {
        Log.d("xMap", TAG + " start to get the location.");

        if (locationManager == null) {
            locationManager = (LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE);

            if (locationManager == null) return;
        }

        // The updates run below API 23, where permissions are granted at install, and on API 23
        // and above with at least one location permission granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // This is the cached fix, and it may be null. It is published first so the map has
                // a position before the fresh fix.
                Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (locationNet != null) {
                    viewModel.getLocation().setValue(new LatLng(locationNet.getLatitude(),
                            locationNet.getLongitude()));
                }

                // Requests one network fix. A null looper delivers the callback on the calling
                // thread's looper, which is the main thread.
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                        locationListener, null);
            } else
                Log.d("xMap", TAG + " The location provider is disabled.");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a single update that is still pending, so the location service lets go of this
        // screen.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * A listener for the location update.
     *
     * @return a listener that publishes the new location and then stops the updates.
     */
    private LocationListener createLocationListener() {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.d("xMap", "onLocationChanged: " + location.toString());

                if (location != null) {
                    viewModel.getLocation().setValue(new LatLng(location.getLatitude(),
                            location.getLongitude()));
                }
                // Unregisters after the first fix, so the listener publishes at most once per
                // request.
                locationManager.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d("xMap", "onStatusChanged: " + status);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Log.d("xMap", "onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                Log.d("xMap", "onProviderDisabled");
            }
        };
    }
}
