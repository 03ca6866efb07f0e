/*
 * Shows a map with the traffic layer on, a marker at the user's position, and a spinner that
 * switches the map type. Location comes from the network provider into the shared MapViewModel,
 * first as the last known fix and then as one fresh update, each drawn by the observer attached
 * once the map is ready. onCreate asks for both location permissions when either is missing and
 * still calls requestLocation, which does nothing without a grant. A grant under code 1111 calls
 * it again.
 */
package com.galrito.xmap;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class TrafficActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {

    private static final String tag = "[" + TrafficActivity.class.getSimpleName() + "]";

    /**
     * Its selected label is matched against string resources in applyMapType.
     */
    private Spinner layerSpinner;
    private MapViewModel viewModel;
    private LocationManager locationManager = null;
    /**
     * Built during field initialisation, before viewModel and locationManager are set; it reads
     * them only when a callback fires.
     */
    private final LocationListener locationListener = createLocationListener();
    private GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        layerSpinner = findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.layers_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.item_select);
        layerSpinner.setAdapter(adapter);
        // A selection made before the map is ready is dropped by applyMapType, and the map keeps
        // its current type until the next selection.
        layerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                applyMapType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        viewModel = ViewModelProviders.of(this).get(MapViewModel.class);
        // Either missing permission triggers a request for both. requestLocation below runs anyway
        // and checks the permissions again itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1111);
            }
        }
        requestLocation();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        map.setTrafficEnabled(true);
        viewModel.getLocation().observe(this, new Observer<LatLng>() {
            @Override
            public void onChanged(LatLng latLng) {
                addUserMarker(latLng);
            }

            // Each new value adds another marker rather than moving the old one, and the camera
            // pans without changing the zoom.
            public void addUserMarker(LatLng latLng) {
                if (latLng != null) {
                    MarkerOptions userMarkerOptions = new MarkerOptions().position(latLng).
                            title(getResources().getString(R.string.your_current_location));
                    map.addMarker(userMarkerOptions);
                    map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1111: {
                // Needs at least two results, one of them granted. Two denials or a shorter array
                // show the toast instead.
                if (grantResults.length > 1 &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED ||
                        grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    requestLocation();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.location_no_permission,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The location manager is fetched once and cached; if the system returns none, nothing
     * happens. On API 23 or later without either permission, the method returns silently and
     * leaves the next grant to call it again.
     */
    private void requestLocation() {
        Log.d("xMap", tag + " start to get the location.");
        if (locationManager == null) {
            locationManager = (LocationManager) getApplication()
                    .getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return;
            }
        }
        // Below API 23 permissions are granted at install; from API 23 one location permission
        // must be granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            // Only the network provider is consulted here.
            String provider = LocationManager.NETWORK_PROVIDER;
            // With a null looper the single update arrives on this thread's looper, the main
            // thread, where setValue is allowed.
            if (locationManager.isProviderEnabled(provider)) {
                // try to retrieve the last known location immediately
                Location currentLocation = locationManager.getLastKnownLocation(provider);
                // A null last fix is skipped; the single update may still supply one.
                if (currentLocation != null) {
                    viewModel.getLocation().setValue(new LatLng(currentLocation.getLatitude(),
                            currentLocation.getLongitude()));
                }
                // start to run the location update single
                locationManager.requestSingleUpdate(provider, locationListener, null);
            } else {
                Log.d("xMap", tag + " The location provider is disabled.");
            }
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


    private LocationListener createLocationListener() {
        return new LocationListener() {
            // Unregistering after the first fix makes each requestLocation call yield at most one
            // fresh reading.
            @Override
            public void onLocationChanged(Location location) {
                Log.d("xMap", "onLocationChanged: " + location.toString());
                if (location != null) {
                    viewModel.getLocation().setValue(new LatLng(location.getLatitude(),
                            location.getLongitude()));
                }
                // remove the location listener
                locationManager.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
                Log.d("xMap", "onStatusChanged: " + i);
            }

            // Provider callbacks arrive only while the single update is still pending.
            @Override
            public void onProviderEnabled(String provider) {
                Toast.makeText(getBaseContext(), "Gps is turned on!! ", Toast.LENGTH_SHORT).show();
                Log.d("xMap", "onProviderEnabled");
            }

            // Opens the system location settings page so the provider can be turned back on, with
            // the toast shown on top.
            @Override
            public void onProviderDisabled(String provider) {
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                Toast.makeText(getBaseContext(), "Gps is turned off!! ", Toast.LENGTH_SHORT).show();
            }
        };
    }
    /**
     * Does nothing while map is null. Matching is by displayed text: each label must equal one of
     * five string resources. For example, a label equal to R.string.satellite selects
     * MAP_TYPE_SATELLITE, and any other label is only logged.
     */
    private void applyMapType() {
        if (map != null) {
            String item = (String) layerSpinner.getSelectedItem();
            if (item.equals(getString(R.string.normal))) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (item.equals(getString(R.string.none_map))) {
                map.setMapType(GoogleMap.MAP_TYPE_NONE);
            } else if (item.equals(getString(R.string.satellite))) {
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (item.equals(getString(R.string.hybrid))) {
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else if (item.equals(getString(R.string.terrain))) {
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            } else {
                Log.i("xMap", "Error setting layer with name " + item);
            }
        }
    }

    /**
     * Reacts only to a view with the spinner's id, opening its context menu; any other view is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == layerSpinner.getId()) {
            layerSpinner.showContextMenu();
        }
    }
}
