/*
 * Lets the user type an origin and a destination and hands both to a maps query in another app,
 * while showing an adaptive banner and a map marked with the user's position. Location flows from
 * the network provider into the shared MapViewModel, first as the last known fix and then as one
 * fresh update. The map observer, attached once the map is ready, turns each value into a marker.
 * Location permission is requested under code 1111, and a grant re-enters requestLocation.
 */
package com.galrito.xmap;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galrito.adxmap.R;

import java.net.URLEncoder;

public class RouteActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String tag = "[" + RouteActivity.class.getSimpleName() + "]";

    private MapViewModel viewModel;
    private LocationManager locationManager = null;
    /**
     * Created during field initialisation, before onCreate assigns viewModel or locationManager.
     * This works because the listener reads those fields only when a callback fires.
     */
    private final LocationListener locationListener = createLocationListener();
    private AdView banner;
    private GoogleMap map;
    private EditText originEdit;
    private EditText destinationEdit;
    private ImageButton navigationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        FrameLayout bannerLayout = findViewById(R.id.route_one_banner_layout);
        banner = new AdView(this);
        banner.setAdSize(getAdSize());
        // Uses the banner2 entry of the admob section; an empty id is passed through as is.
        String bannerId = AdConfig.getAdId(this, "admob", "banner2");
        banner.setAdUnitId(bannerId);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        banner.loadAd(adRequest);
        bannerLayout.addView(banner);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        viewModel = ViewModelProviders.of(this).get(MapViewModel.class);
        mapFragment.getMapAsync(this);
        originEdit = findViewById(R.id.original_edittext);
        destinationEdit = findViewById(R.id.destination_edittext);
        navigationButton = findViewById(R.id.navigation_button);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String origin = originEdit.getText().toString();
                String destination = destinationEdit.getText().toString();
                // Encoding happens before the emptiness check, so a failed encoding, which yields
                // "", also blocks navigation.
                origin = encodeParam(origin);
                destination = encodeParam(destination);
                // Example: "Main St" and "Park Ave" encode spaces as plus signs, giving
                // saddr=Main+St and daddr=Park+Ave in the query handed to whatever app handles the
                // view intent.
                if (!origin.isEmpty() && !destination.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?&saddr=" + origin
                                    + "&daddr=" + destination));
                    startActivity(intent);
                }
            }
        });
        requestLocation();
    }

    /**
     * Converts the screen width to dp for the adaptive banner: 1080 px at density 3.0 gives 360
     * dp, and the cast drops any fraction.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Adaptive banner size for the screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns "" if encoding throws, which the click handler treats like an empty field.
     */
    private String encodeParam(String value) {
        String result = "";
        try {
            result = URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        viewModel.getLocation().observe(this, new Observer<LatLng>() {
            @Override
            public void onChanged(LatLng latLng) {
                addUserMarker(latLng);
            }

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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1111: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.location_no_permission, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * From API 23 on, if coarse permission is missing, it asks for it and returns; the answer
     * comes back through onRequestPermissionsResult. The location manager is fetched once and
     * cached. Only the network provider is used, and if it is disabled nothing is written.
     */
    private void requestLocation() {
        Log.d("xMap", tag + " start to get the location.");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1111);
                return;
            }
        }
        if (locationManager == null) {
            locationManager = (LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return;
            }
        }
        String provider = LocationManager.NETWORK_PROVIDER;
        // requestSingleUpdate with a null looper calls back on the calling thread's looper, here
        // the main thread, where LiveData.setValue is allowed.
        if (locationManager.isProviderEnabled(provider)) {
            // try to retrieve the last known location immediately
            Location currentLocation = locationManager.getLastKnownLocation(provider);
            // A null last fix is skipped; the single update below may still supply one.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner, and drops a single update that is still pending, so neither the ad
        // nor the location service holds this screen.
        banner.destroy();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private LocationListener createLocationListener() {
        return new LocationListener() {
            // Unregistering after the first fix keeps each requestLocation call to at most one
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

            // The remaining callbacks only log, and provider changes do not restart the request.
            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
                Log.d("xMap", "onStatusChanged: " + i);
            }

            @Override
            public void onProviderEnabled(String s) {
                Log.d("xMap", "onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String s) {
                Log.d("xMap", "onProviderDisabled");
            }
        };
    }
}
