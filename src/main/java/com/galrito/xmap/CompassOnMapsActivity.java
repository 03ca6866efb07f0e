package com.galrito.xmap;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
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
 * Show the compass on maps.
 * =====================================================================================================================
 */
public class CompassOnMapsActivity extends AppCompatActivity implements SensorEventListener, OnMapReadyCallback {

    /**
     * Prefix added to every message logged under the shared "xMap" tag.
     */
    private static final String TAG = "[" + CompassOnMapsActivity.class.getSimpleName() + "]";

    private GoogleMap map;
    private TextView headingTextView;

    private ImageView compassImageView;
    /**
     * Last rotation applied to the compass image, in degrees. It holds the negated heading, so
     * each animation starts where the previous one ended.
     */
    private float currentAzimuth = 0f;
    private SensorManager sensorManager;

    private MapViewModel viewModel;

    /**
     * Created lazily by startLocationUpdates. It stays null if the system returns no location
     * service.
     */
    private LocationManager locationManager = null;

    private final LocationListener locationListener = createLocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_on_maps);

        // Get the map.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // Get the text view for the heading.
        headingTextView = findViewById(R.id.heading_textview);

        // Get the compass.
        compassImageView = findViewById(R.id.compass_imageview);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        viewModel = ViewModelProviders.of(this).get(MapViewModel.class);

        mapFragment.getMapAsync(this);

        // Asks for both permissions when either is missing. Request code 1111 must match the check
        // in onRequestPermissionsResult, and the answer arrives there later, not here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1111);
            }
        }

        // This call does nothing until a location permission is granted. The permission callback
        // calls it again once either is granted.
        startLocationUpdates();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // setMyLocationEnabled needs a location permission, and either one is enough here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        // put the location on the map.
        viewModel.getLocation().observe(this, new Observer<LatLng>() {
            // The observer is registered only after map is assigned, so showLocation never runs
            // with a null map. Updates reach it only while this activity is at least started.
            @Override
            public void onChanged(LatLng location) {
                handleLocation(location);
            }

            public void handleLocation(LatLng location) {
                if (location != null) {
                    showLocation(location, getResources().getString(R.string.your_current_location));
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // For a TYPE_ORIENTATION sensor, values[0] is the azimuth in degrees. SENSOR_DELAY_GAME
        // delivers frequent events so the needle moves smoothly.
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor callbacks while the activity is not in the foreground.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sensorManager.unregisterListener(this);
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results follow the order of the request array: index 0 is coarse and index 1 is fine.
        // Either is enough here, as for startLocationUpdates.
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

        // The manager is kept across calls, so repeated calls reuse it.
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
                // This is the cached fix, and it may be null. Publishing it first lets the map
                // show a position before a fresh fix arrives.
                Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (locationNet != null) {
                    viewModel.getLocation().setValue(new LatLng(locationNet.getLatitude(),
                            locationNet.getLongitude()));
                }

                // Requests one network fix. A null looper delivers the callback on the calling
                // thread's looper, which here is the main thread.
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER,
                        locationListener, null);
            } else
                Log.d("xMap", TAG + " The location provider is disabled.");
        }
    }

    /**
     * Show the location on the map.
     *
     * @param latLng the position of the location.
     * @param title  the title of the location.
     */
    private void showLocation(LatLng latLng, String title) {
        // Removes everything drawn by earlier calls before the camera moves.
        map.clear();
        // build a marker for the location.
        MarkerOptions mo = new MarkerOptions();
        mo.position(latLng);
        mo.title(title);
        map.addMarker(mo);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setMyLocationButtonEnabled(true);

        // animate the camera to the location at zoom level 17.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

        map.getMaxZoomLevel();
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
                // Unregisters after the first fix, so later fixes do not republish.
                locationManager.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.d("xMap", "onStatusChanged: " + status);
            }

            @Override
            public void onProviderEnabled(String provider) {
                Toast.makeText(getBaseContext(), "Gps is turned on!! ",
                        Toast.LENGTH_SHORT).show();

                Log.d("xMap", "onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Opens the system location settings screen as soon as the provider is turned off.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                Toast.makeText(getBaseContext(), "Gps is turned off!! ",
                        Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);

        // degree is the azimuth rounded to whole degrees, so the integer boundaries in
        // getCompassDirection apply exactly.
        headingTextView.setText(" " + Float.toString(degree) + "°" + getCompassDirection(degree));

        // The image turns opposite to the heading so its north mark keeps pointing north. For
        // example, heading 90 rotates the image to -90. Pivot 0.5, 0.5 relative to itself is the
        // image centre.
        RotateAnimation ra = new RotateAnimation(
                currentAzimuth,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation will take place
        ra.setDuration(210);

        // keep the final rotation after the animation ends
        ra.setFillAfter(true);

        // Start the animation
        compassImageView.startAnimation(ra);
        // Stored so the next event animates from the angle now shown.
        currentAzimuth = -degree;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Maps a heading in degrees to one of eight 45-degree sectors centred on the directions. For
     * example, 22 and 338 give N, 23 gives NE, and 300 gives NW.
     */
    private String getCompassDirection(float degreeR) {
        if (degreeR < 23 || degreeR > 337) {
            return "N";
        } else if (degreeR > 22 && degreeR < 68) {
            return "NE";
        } else if (degreeR > 67 && degreeR < 113) {
            return "E";
        } else if (degreeR > 112 && degreeR < 158) {
            return "SE";
        } else if (degreeR > 157 && degreeR < 203) {
            return "S";
        } else if (degreeR > 202 && degreeR < 248) {
            return "SW";
        } else if (degreeR > 247 && degreeR < 293) {
            return "W";
        } else if (degreeR <= 292 || degreeR >= 338) {
            return "";
        }

        return "NW";
    }
}
