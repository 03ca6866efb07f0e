/*
 * Exercises the home screen's buttons with fake time. The first click shows a progress dialog and
 * an interstitial, and opens its target only when the ad closes after 3 seconds. Further clicks
 * within the show interval open their target at once. The places screen is then built from the
 * intent that was captured, and it is checked to centre the map on a simulated fix.
 */
package com.galrito.xmap;

import static com.galrito.xmap.TestHost.idle;
import static com.galrito.xmap.TestHost.idleFor;
import static com.galrito.xmap.TestHost.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.galrito.adxmap.R;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity home;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Clears the stored ad show times, so the first click is not skipped because of a show
        // recorded in an earlier test.
        TestHost.clearAdShowTimes();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @Test
    public void aClickShowsTheInterstitialThenOpensItsTargetAndWithin15SecondsOpensAtOnce() {
        home.findViewById(R.id.compass_button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // At 2,999 ms nothing has started yet; the target opens only after the ad's full 3,000 ms.
        idleFor(2999);
        assertNull(nextStartedActivity());
        idleFor(1);
        assertFalse(progress.isShowing());
        // At 3,000 ms the dialog is dismissed and the compass screen is started.
        assertEquals(CompassOnMapsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        int[] buttons = {R.id.places_button, R.id.route_button, R.id.location_button, R.id.traffic_button};
        Class<?>[] targets = {PlacesOnMapsActivity.class, RouteActivity.class, LocationActivity.class,
                TrafficActivity.class};
        // These clicks come well inside the show interval, so no ad runs and each target starts
        // with no time passing.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(targets[i].getName(), nextStartedActivity().getComponent().getClassName());
        }
        // The find-address button needs no activity of this app; it sends a view intent for the
        // maps web address.
        home.findViewById(R.id.find_address_button).performClick();
        Intent findAddress = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, findAddress.getAction());
        assertEquals("http://www.google.com/maps", findAddress.getDataString());
    }

    @Test
    public void placesOpensAfterTheAdAndShowsTheUsersPosition() {
        home.findViewById(R.id.places_button).performClick();
        idleFor(3000);
        Intent places = nextStartedActivity();
        assertEquals(PlacesOnMapsActivity.class.getName(), places.getComponent().getClassName());

        TestHost.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager network = TestHost.networkProvider();
        // The screen is built from the very intent the home screen sent, after location access is
        // granted and the provider is prepared.
        PlacesOnMapsActivity screen = Robolectric.buildActivity(PlacesOnMapsActivity.class, places).setup().get();
        idle();
        shadowOf(network).simulateLocation(TestHost.fix(38.72, -9.14));
        idle();

        CameraPosition camera = TestHost.map(screen).getCameraPosition();
        assertEquals(38.72, camera.target.latitude, 1e-9);
        assertEquals(-9.14, camera.target.longitude, 1e-9);
        // contains rather than endsWith, because other map text may follow the marker line.
        assertTrue(TestHost.mapText(screen).contains("Marker: Your current location (38.72, -9.14)"));
    }
}
