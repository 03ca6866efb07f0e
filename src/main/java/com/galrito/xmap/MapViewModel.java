/*
 * Shares the last known user position as LiveData between a screen's location code, which writes
 * it, and its map observer.
 */
package com.galrito.xmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.LatLng;

public class MapViewModel extends ViewModel {
    private MutableLiveData<LatLng> location = new MutableLiveData<>();

    public MutableLiveData<LatLng> getLocation() {
        return location;
    }
}
