// Stand-in for the Google Maps SDK (it draws only through Google Play services, not here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
