/*
 * Stands in for Android and the user in Robolectric tests: it runs queued main-looper work, grants
 * permissions, answers a screen's permission request, turns on the network location provider and
 * builds fixes for it, reaches the map in a screen's map fragment, and resets the ad library's
 * static show times. Most results the screens wait for are posted on the main looper, so a test
 * sees them only after idle or idleFor; map idles by itself. Permissions and started activities
 * are kept on the application's shadow, so they carry over between calls within one test.
 */
package com.galrito.xmap;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galrito.adxmap.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;

/**
 * What the tests do in Android's and the user's place: run the main looper, grant permissions, give
 * network fixes, and read the map screens' maps.
 */
public final class TestHost {

    private TestHost() {
    }

    public static void idle() {
        // Runs only the tasks already due at the looper's current time; a task posted with a delay
        // stays queued until idleFor moves the clock past it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the main looper's clock forward by millis and runs each task that comes due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Intent nextStartedActivity() {
        // Takes the oldest recorded started-activity intent off the application's queue, so a
        // second call gives the next one, or null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void grant(String... permissions) {
        // After this, permission checks against the application report these permissions as
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Answers the screen's last permission request as a user who allows approximate location
     * only, and returns what the screen asked for.
     */
    public static String[] allowOnlyApproximate(Activity screen) {
        // The screen must already have asked for permissions; otherwise asked is null and the next
        // line throws.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Each permission is answered in its own slot: asked {FINE, COARSE} gives {DENIED,
            // GRANTED}.
            results[i] = asked.requestedPermissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Granted before the result is delivered, so a permission check the screen makes inside
        // its callback agrees with the results it is handed.
        grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The same request code and array are handed back, so the screen can match this answer to
        // its own request.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return asked.requestedPermissions;
    }

    /** Turns the network provider on and returns the manager, for its shadow to give fixes. */
    public static LocationManager networkProvider() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is enabled here; the returned manager's shadow is then used to
        // feed fixes made by fix.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return manager;
    }

    public static Location fix(double latitude, double longitude) {
        // Only provider, position and time are set; the fix has no accuracy, altitude or speed.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    public static GoogleMap map(FragmentActivity activity) {
        // A one-element array gives the anonymous callback a slot it can write, since it cannot
        // assign a local variable.
        final GoogleMap[] map = new GoogleMap[1];
        mapFragment(activity).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // The fragment posts onMapReady on the main looper, so without this idle the slot is still
        // empty; it stays null if the fragment's view does not exist yet, because the callback
        // then waits for onViewCreated.
        idle();
        return map[0];
    }

    /** What the map stand-in shows: its type, layers, camera and one line per marker. */
    public static String mapText(FragmentActivity activity) {
        // Throws if the fragment has no view yet, or if its view is not a TextView.
        return ((TextView) mapFragment(activity).getView()).getText().toString();
    }

    private static SupportMapFragment mapFragment(FragmentActivity activity) {
        // Null when the activity's fragment manager holds no fragment with this id.
        return (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    /**
     * The ads library keeps each platform's last show time in a static field, which outlives a
     * test: cleared, one test's shown ad does not hold back the next test's. The test clock starts
     * at 0, where no device's clock stands: set to the time of day, the first ad may show.
     */
    public static void clearAdShowTimes() throws ReflectiveOperationException {
        // Looked up by name and reflection, so a renamed class or field fails only at run time,
        // with ClassNotFoundException or NoSuchFieldException.
        Field lastShownTimes = Class.forName("ads.MobInterstitial").getDeclaredField("lastShownTimes");
        // Needed to write a field that is not public.
        lastShownTimes.setAccessible(true);
        // The null target means the field is static; set throws if the field is final.
        lastShownTimes.set(null, null);
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
    }
}
