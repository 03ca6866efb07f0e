// Stand-in for the Google Maps SDK (it draws only through Google Play services, not here): a map
// that keeps what it is told (type, traffic, my-location layer, markers, camera) and shows it as
// text on a plain area, coloured by map type.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final String[] TYPE_NAMES = {"None", "Normal", "Satellite", "Terrain", "Hybrid"};
    private static final int[] TYPE_COLORS = {Color.WHITE, Color.rgb(232, 240, 216),
            Color.rgb(160, 176, 144), Color.rgb(222, 206, 170), Color.rgb(190, 200, 170)};

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private TextView view;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);

    GoogleMap(TextView view) {
        showOn(view);
    }

    void showOn(TextView view) {
        this.view = view;
        render();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        render();
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
        render();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No permission check here, unlike the SDK, which throws SecurityException when neither
        // location permission is granted.
        this.myLocationEnabled = enabled;
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        render();
        return marker;
    }

    public void clear() {
        markers.clear();
        render();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        render();
    }

    /** The stand-in does not animate: the camera is at its target at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public float getMaxZoomLevel() {
        // Fixed at 21, unlike the SDK, where the maximum depends on map type and place.
        return 21f;
    }

    private void render() {
        StringBuilder text = new StringBuilder("Map: ").append(TYPE_NAMES[mapType])
                .append(trafficEnabled ? ", traffic on" : "")
                .append(myLocationEnabled ? ", my location on" : "")
                .append("\nCamera: ").append(cameraPosition.target).append(" zoom ").append(cameraPosition.zoom);
        for (Marker marker : markers) {
            text.append("\nMarker: ").append(marker.getTitle()).append(' ').append(marker.getPosition());
        }
        view.setText(text);
        view.setBackgroundColor(TYPE_COLORS[mapType]);
    }
}
