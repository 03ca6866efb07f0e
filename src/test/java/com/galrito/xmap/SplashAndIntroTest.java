/*
 * Covers the opening flow under fake time. The splash shows its interstitial without a progress
 * dialog, ignores back and then starts the intro. The intro hides its skip button until the banner
 * reports or 8 seconds pass, ignores back while skip is hidden, and opens the home screen on skip
 * or back. Ad show times are cleared before each test so that the interval never suppresses an ad.
 */
package com.galrito.xmap;

import static com.galrito.xmap.TestHost.idle;
import static com.galrito.xmap.TestHost.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrito.adxmap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ads.Util;

@RunWith(RobolectricTestRunner.class)
public class SplashAndIntroTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestHost.clearAdShowTimes();
    }

    @Test
    public void splashShowsTheInterstitialWithoutDialogThenOpensTheIntro() {
        // Only create runs, so the start that the assertions check can happen only later, on
        // start/resume.
        ActivityController<SpActivity> controller = Robolectric.buildActivity(SpActivity.class).create();
        SpActivity splash = controller.get();
        // Util.DEBUG is false when the debug config asset is absent.
        assertFalse("no nio/debug.config asset: no debug mode", Util.DEBUG);
        assertNull(nextStartedActivity());

        controller.start().resume();
        // Back is ignored while the ad is pending: the splash is not finishing.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        idle();

        // After the queued work runs, the intro is started and the splash finishes, so back cannot
        // return to it.
        assertEquals(SOneActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void introShowsItsAdsAndSkipOnceTheBannerReports() {
        ActivityController<SOneActivity> controller = Robolectric.buildActivity(SOneActivity.class).create();
        SOneActivity intro = controller.get();
        View skip = intro.findViewById(R.id.btn);
        // Skip starts hidden, and back is ignored while it is hidden.
        assertEquals(View.INVISIBLE, skip.getVisibility());
        intro.onBackPressed();
        assertFalse(intro.isFinishing());

        controller.start().resume();
        idle();
        // After start, resume and idle the banner has reported, and that report alone made skip
        // visible well before 8 seconds.
        assertEquals(View.VISIBLE, skip.getVisibility());
        ViewGroup banner = intro.findViewById(R.id.htu_one_banner_layout);
        assertEquals(1, banner.getChildCount());
        View nativeAd = ((ViewGroup) intro.findViewById(R.id.htu_one_native_layout)).getChildAt(0);
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
        // The native ad view's body text shows the configured native unit id.
        assertEquals("YOUR_NATIVE1_AD_UNIT_ID", ((TextView) nativeAd.findViewById(R.id.ad_body)).getText().toString());

        skip.performClick();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introShowsSkipAfterEightSecondsAndBackThenOpensHome() {
        SOneActivity intro = Robolectric.buildActivity(SOneActivity.class).create().get();
        View skip = intro.findViewById(R.id.btn);
        TestHost.idleFor(7999);
        // Hiding skip by hand at 7,999 ms makes sure the visibility seen at 8,000 ms comes from
        // the timer and not from an earlier report.
        skip.setVisibility(View.INVISIBLE);
        TestHost.idleFor(1);
        assertEquals(View.VISIBLE, skip.getVisibility());

        // Once skip is visible, back opens the home screen instead of being ignored.
        intro.onBackPressed();
        Intent home = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }
}
