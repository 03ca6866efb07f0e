// Stand-in for the Google Maps SDK (it draws only through Google Play services, not here): a
// marker on the map.
package com.google.android.gms.maps.model;

public class Marker {

    private final LatLng position;
    private final String title;

    /**
     * A public constructor, which the SDK's Marker lacks.
     */
    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
