/*
 * Checks that Util.getPermissions makes one request, with request code 11, for every permission
 * the app lacks. A delegate records the request instead of letting Android show a prompt.
 */
package ads;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import com.galrito.xmap.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * The delegate is static and would stay in place for later tests, so it is removed after each
     * one.
     */
    @After
    public void tearDown() {
        ActivityCompat.setPermissionCompatDelegate(null);
    }

    @Test
    public void getPermissionsAsksForAllMissingOnesAtOnceWithRequestCode11() {
        final List<String> asked = new ArrayList<>();
        // Returning true tells ActivityCompat that the delegate handled the request, so only the
        // recorded string reflects what was asked.
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
                asked.add(requestCode + " " + String.join(",", permissions));
                return true;
            }

            @Override
            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
        // These two are granted in advance and therefore must not appear in the request.
        TestHost.grant(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);

        Util.getPermissions(Robolectric.buildActivity(Activity.class).setup().get());

        // All three missing permissions arrive in one call, in this order and with code 11.
        assertEquals(List.of("11 android.permission.WRITE_EXTERNAL_STORAGE,"
                + "android.permission.READ_EXTERNAL_STORAGE,android.permission.REQUEST_INSTALL_PACKAGES"), asked);
    }
}
