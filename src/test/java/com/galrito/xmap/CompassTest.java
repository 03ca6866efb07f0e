/*
 * Runs the compass screen with a fake orientation sensor and location provider. A sensor azimuth
 * becomes heading text, with a compass point, and a rotation of the compass image. A location fix
 * clears the map, centres it at zoom 17 and adds one user marker. The tests also cover permission
 * denial and approximate location on its own.
 */
package com.galrito.xmap;

import static com.galrito.xmap.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.galrito.adxmap.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    private CompassOnMapsActivity compass;
    private Sensor orientation;
    private ShadowSensorManager sensors;

    /**
     * The orientation sensor is registered between get() and setup(), so it already exists when
     * the activity's lifecycle looks it up; adding it after setup would leave the screen with no
     * listener to feed.
     */
    private void open() {
        ActivityController<CompassOnMapsActivity> controller = Robolectric.buildActivity(CompassOnMapsActivity.class);
        sensors = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientation);
        compass = controller.setup().get();
        idle();
    }

    /**
     * Sends one orientation event whose first value is the azimuth, then reads back what the
     * heading view now shows.
     */
    private String heading(float azimuth) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{azimuth, 0, 0}).setTimestamp(1).build());
        return ((TextView) compass.findViewById(R.id.heading_textview)).getText().toString();
    }

    @Test
    public void sensorTurnsTheCompassAndTheFixCentresTheMapAtZoom17() {
        TestHost.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager network = TestHost.networkProvider();
        // The last known fix at (1, 2) is in place before the screen opens, so the later fix at
        // 48.85, 2.35 has to replace its marker.
        shadowOf(network).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, TestHost.fix(1, 2));
        open();

        assertEquals(" 90.0°E", heading(90f));
        assertTrue(compass.findViewById(R.id.compass_imageview).getAnimation() instanceof RotateAnimation);

        // The simulated fix arrives through the network provider that TestHost set up, not through
        // the last known location.
        shadowOf(network).simulateLocation(TestHost.fix(48.85, 2.35));
        idle();
        GoogleMap map = TestHost.map(compass);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(48.85, camera.target.latitude, 1e-9);
        assertEquals(17f, camera.zoom, 0f);
        assertTrue(map.isMyLocationEnabled());
        String shown = TestHost.mapText(compass);
        assertTrue(shown, shown.endsWith("\nMarker: Your current location (48.85, 2.35)"));
        // Splitting on "Marker:" gives one more piece than there are markers; exactly one marker
        // means the earlier fix was cleared from the map.
        assertEquals("the map was cleared first", 1, shown.split("Marker:").length - 1);
    }

    @Test
    public void headingSectorsMeetAtTheirEdges() {
        open();
        assertEquals(" 22.0°N", heading(22f));
        assertEquals(" 23.0°NE", heading(23f));
        assertEquals(" 337.0°NW", heading(337f));
        assertEquals(" 338.0°N", heading(338f));
        assertEquals(" 300.0°NW", heading(300f));
        assertEquals(" 292.0°W", heading(292.4f));
    }

    @Test
    public void deniedLocationShowsAToastAndApproximateLocationAloneIsEnough() {
        LocationManager network = TestHost.networkProvider();
        open();
        // Request code 1111 with both location permissions denied must produce the no-permission
        // toast.
        compass.onRequestPermissionsResult(1111,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(compass.getString(R.string.location_no_permission), ShadowToast.getTextOfLatestToast());

        // The toast record is reset so that the null check below sees only toasts raised after
        // approximate access was allowed.
        ShadowToast.reset();
        TestHost.allowOnlyApproximate(compass);
        shadowOf(network).simulateLocation(TestHost.fix(48.85, 2.35));
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(TestHost.mapText(compass).endsWith("\nMarker: Your current location (48.85, 2.35)"));
    }
}
