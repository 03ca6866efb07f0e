/*
 * Checks AdConfig.getAdId against the ids the app ships with. An unknown platform or ad kind
 * yields an empty string rather than an error.
 */
package com.galrito.xmap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Test
    public void idsComeFromTheReleaseSetAndAMissingTypeOrKindIsEmpty() {
        // The activity is only created, not set up; it serves purely as a context for reading the
        // configuration.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals("YOUR_INTERSTITIAL2_AD_UNIT_ID", AdConfig.getAdId(activity, "admob", "interstitial2"));
        assertEquals("12", AdConfig.getAdId(activity, "fb", "interstitial"));
        assertEquals("", AdConfig.getAdId(activity, "fb", "banner1"));
        assertEquals("", AdConfig.getAdId(activity, "unity", "interstitial"));
    }
}
