/*
 * Opens the location, route and traffic map screens with location access granted and a prepared
 * network provider. Each test sends simulated fixes and counts user markers in the map's text
 * form. It also checks the camera target, route intent building, the traffic layer with its
 * map-type spinner, and the paths for approximate location only and for pre-23 install-time
 * permissions.
 */
package com.galrito.xmap;

import static com.galrito.xmap.TestHost.idle;
import static com.galrito.xmap.TestHost.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.galrito.adxmap.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    /**
     * The fake network location provider that each test feeds fixes through simulateLocation.
     */
    private LocationManager network;

    @Before
    public void setUp() {
        // Grants both location permissions by default; the tests that need a denial revoke them
        // again themselves.
        TestHost.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        network = TestHost.networkProvider();
    }

    /**
     * Counts marker lines by splitting on their prefix: text holding two such lines splits into
     * three pieces, giving 2. The newline in the prefix means a marker on the very first line is
     * not counted.
     */
    private static int markers(String shown) {
        return shown.split("\nMarker: Your current location").length - 1;
    }

    @Test
    public void locationAddsAMarkerForEachFixAndCentresOnIt() {
        shadowOf(network).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, TestHost.fix(1, 2));
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        idle();
        shadowOf(network).simulateLocation(TestHost.fix(52.52, 13.4));
        idle();

        CameraPosition camera = TestHost.map(screen).getCameraPosition();
        assertEquals(52.52, camera.target.latitude, 1e-9);
        assertEquals(13.4, camera.target.longitude, 1e-9);
        // Two markers: one for the last known fix at (1, 2) and one for the new fix, so this
        // screen adds a marker for each fix without clearing.
        assertEquals(2, markers(TestHost.mapText(screen)));
    }

    @Test
    public void locationGoesOnWithApproximateLocationAlone() {
        // Both permissions are denied before the screen opens, so it has to ask, and only
        // approximate access is then granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
        TestHost.allowOnlyApproximate(screen);
        shadowOf(network).simulateLocation(TestHost.fix(52.52, 13.4));
        idle();
        assertEquals(1, markers(TestHost.mapText(screen)));
    }

    @Test
    public void belowApi23LocationStartsWithTheInstallTimePermissions() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared by every test in the process, so it is forced to 22 and
        // always restored in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            LocationActivity screen = Robolectric.buildActivity(LocationActivity.class).setup().get();
            // Below API 23 permissions are granted at install, so the screen starts location
            // updates without requesting any.
            assertNull(shadowOf(screen).getLastRequestedPermission());
            shadowOf(network).simulateLocation(TestHost.fix(52.52, 13.4));
            idle();
            assertEquals(1, markers(TestHost.mapText(screen)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void routeOpensTheEncodedRouteOnlyWithBothFieldsAndMarksTheUser() {
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class).setup().get();
        idle();
        shadowOf(network).simulateLocation(TestHost.fix(40.71, -74.0));
        idle();
        assertTrue(((ViewGroup) route.findViewById(R.id.route_one_banner_layout)).getChildAt(0) instanceof AdView);
        assertEquals(1, markers(TestHost.mapText(route)));

        EditText origin = route.findViewById(R.id.original_edittext);
        EditText destination = route.findViewById(R.id.destination_edittext);
        origin.setText("New York");
        route.findViewById(R.id.navigation_button).performClick();
        // With the destination still empty the click starts nothing.
        assertNull(nextStartedActivity());

        destination.setText("Boston & Co");
        route.findViewById(R.id.navigation_button).performClick();
        Intent view = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Both fields are form-encoded: the space becomes + and & becomes %26, so the ampersand
        // cannot split the query.
        assertEquals("http://maps.google.com/maps?&saddr=New+York&daddr=Boston+%26+Co", view.getDataString());
    }

    @Test
    public void trafficTurnsTheLayerOnAndTheSpinnerSetsTheMapType() {
        TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class).setup().get();
        idle();
        shadowOf(network).simulateLocation(TestHost.fix(35.68, 139.69));
        idle();
        GoogleMap map = TestHost.map(traffic);
        assertTrue(map.isTrafficEnabled());
        assertEquals(1, markers(TestHost.mapText(traffic)));

        Spinner layers = traffic.findViewById(R.id.spinner);
        int[] types = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_NONE, GoogleMap.MAP_TYPE_SATELLITE,
                GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_TERRAIN};
        // The loop runs from the last index down, so every setSelection changes the selection;
        // selecting index 0 first would match the spinner's initial position and fire no listener.
        for (int i = types.length - 1; i >= 0; i--) {
            layers.setSelection(i);
            idle();
            // Spinner index i maps to types[i]: normal, none, satellite, hybrid, terrain.
            assertEquals(types[i], map.getMapType());
        }
    }

    @Test
    public void trafficAsksForBothLocationsAndGoesOnWithApproximateLocationAlone() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        TrafficActivity traffic = Robolectric.buildActivity(TrafficActivity.class).setup().get();
        // The permissions passed to allowOnlyApproximate come back in the order they were
        // requested: coarse first, then fine.
        assertEquals(List.of(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                List.of(TestHost.allowOnlyApproximate(traffic)));
        shadowOf(network).simulateLocation(TestHost.fix(35.68, 139.69));
        idle();
        assertEquals(1, markers(TestHost.mapText(traffic)));
    }
}
