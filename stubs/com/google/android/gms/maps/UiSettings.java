// Stand-in for the Google Maps SDK (it draws only through Google Play services, not here): map
// controls, which the stand-in map does not draw, so they are taken and not kept.
package com.google.android.gms.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
