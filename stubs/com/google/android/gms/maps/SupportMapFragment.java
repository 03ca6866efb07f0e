// Stand-in for the Google Maps SDK (it draws only through Google Play services, not here): a
// fragment whose view is the plain area of its one GoogleMap, handed to each getMapAsync callback,
// posted on the main looper, once the view exists.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setTextColor(Color.BLACK);
        int padding = Math.round(8 * view.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        if (map == null) {
            map = new GoogleMap(view);
        } else {
            map.showOn(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handOnMap();
    }

    /**
     * No main-thread check here, unlike the SDK, which throws IllegalStateException when called
     * off the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callbacks.add(callback);
        if (getView() != null) {
            handOnMap();
        }
    }

    private void handOnMap() {
        for (final OnMapReadyCallback callback : callbacks) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapReady(map);
                }
            });
        }
        callbacks.clear();
    }
}
