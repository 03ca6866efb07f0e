package com.galrito.xmap;

/**
 * =====================================================================================================================
 * Show the places around the device: the location screen's map, permission request and location flow.
 * =====================================================================================================================
 */
public class PlacesOnMapsActivity extends LocationActivity {
}
