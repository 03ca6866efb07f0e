/*
 * Drives the ad helper Mob through its interstitial paths and records every code passed to an
 * AdObserver when an ad flow ends. In these tests a closed ad reports 0 and a failure reports 1.
 * An empty unit id makes a platform fail. idleFor then moves time forward so that the shown ad
 * closes, or so that the interval between shows runs out. The tests cover fallback from one
 * platform to the other, the per-platform show interval, and holding or dropping a pending show
 * across pause, resume and destroy.
 */
package ads;

import static com.galrito.xmap.TestHost.idle;
import static com.galrito.xmap.TestHost.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galrito.xmap.TestHost;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobTest {

    private Activity activity;
    /** The codes that the observer was closed with, in order. */
    private final List<Integer> closes = new ArrayList<>();
    /**
     * Appends each close code in arrival order, so a single list assertion checks both how many
     * closes happened and their outcomes.
     */
    private final Mob.AdObserver observer = new Mob.AdObserver() {
        @Override
        public void onAdClosed(int error) {
            closes.add(error);
        }
    };

    /**
     * Last-show times are shared state that lasts between tests, so they are cleared first; a
     * duration of 0 turns the interval off unless a test sets one.
     */
    @Before
    public void setUp() throws ReflectiveOperationException {
        TestHost.clearAdShowTimes();
        Mob.setShowDuration(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theDefaultPlatformFallsBackOnceToTheOther() {
        // An empty admob id makes admob fail, and the audience network id "12" lets the fallback
        // succeed, so one close with code 0 arrives.
        new Mob(activity, "", "12").showInterstitialAd(false, observer);
        idle();
        idleFor(3000);
        assertEquals("admob failed, the audience network ad closed", List.of(0), closes);

        closes.clear();
        // With both ids empty the observer hears exactly one failure; the fallback does not
        // trigger another fallback.
        new Mob(activity, "", "").showInterstitialAd(false, observer);
        idle();
        idleFor(3000);
        assertEquals("both failed: reported once, no second retry", List.of(1), closes);
    }

    /** Takes the unit id off the admob ad that mob holds, as when no ad is left: its next load fails. */
    private static void noMoreAdmobAds(Mob mob) throws ReflectiveOperationException {
        // Walks the chain admobSlot, interstitial, provider, interstitialAd one field at a time;
        // getDeclaredField looks only at the runtime class of each value, so renaming any of these
        // fields breaks the lookup.
        Object held = mob;
        for (String name : new String[]{"admobSlot", "interstitial", "provider", "interstitialAd"}) {
            Field field = held.getClass().getDeclaredField(name);
            field.setAccessible(true);
            held = field.get(held);
        }
        ((InterstitialAd) held).setAdUnitId("");
    }

    @Test
    public void aFailedReloadAfterANormalCloseShowsNoFallback() throws ReflectiveOperationException {
        Mob mob = new Mob(activity, "admob-unit", "12");
        idle();
        mob.showInterstitialAd(false, observer);
        // The unit id is removed after the show has started, so only the reload that follows the
        // close fails.
        noMoreAdmobAds(mob);
        idle();
        idleFor(3000);
        assertEquals(List.of(0), closes);

        Mob.setShowDuration(15);
        // With a 15 second interval this still returns true, which proves the failed reload did
        // not fall back to an audience network show that would have started its interval.
        assertTrue("no audience network ad was shown", mob.showFbInterstitialAd(true, observer));
    }

    @Test
    public void eachPlatformShowsOnItsOwnWithoutFallback() {
        Mob mob = new Mob(activity, "admob-unit", "");
        mob.showAdMobInterstitialAd(false, observer);
        idle();
        mob.showFbInterstitialAd(false, observer);
        idle();
        assertEquals(List.of(0, 1), closes);
    }

    @Test
    public void theIntervalRefusesAShowUntilItPassesAndZeroTurnsItOff() {
        Mob mob = new Mob(activity, "admob-unit", "12");
        // The arguments 15 and then 14,999 ms plus 1 ms line up with an interval counted in
        // seconds that measures 15,000 ms from the first show.
        Mob.setShowDuration(15);
        assertTrue(mob.showAdMobInterstitialAd(true, observer));
        idle();
        idleFor(14_999);
        // At 14,999 ms the same platform refuses the show and returns false.
        assertFalse(mob.showAdMobInterstitialAd(true, observer));
        assertTrue("the other platform has its own interval", mob.showFbInterstitialAd(true, observer));
        idleFor(1);
        // At exactly 15,000 ms the show is accepted again.
        assertTrue(mob.showAdMobInterstitialAd(true, observer));
        idleFor(3000);

        Mob.setShowDuration(0);
        assertTrue(mob.showAdMobInterstitialAd(true, observer));
        idle();
        // Four shows are accepted and each one closes normally; the refused show at 14,999 ms adds
        // no code.
        assertEquals(List.of(0, 0, 0, 0), closes);
    }

    @Test
    public void pausedKeepsAPendingShowForResumeAndDestroyDropsIt() {
        Mob mob = new Mob(activity, "admob-unit", "12");
        mob.showInterstitialAd(false, observer);
        // Pausing before the queued show runs holds it back: nothing closes until notifyResume.
        mob.notifyPaused();
        idle();
        assertEquals(List.of(), closes);
        mob.notifyResume();
        idle();
        assertEquals(List.of(0), closes);

        mob = new Mob(activity, "admob-unit", "12");
        mob.showInterstitialAd(false, observer);
        // After notifyDestroy the pending show is dropped, so a later resume adds nothing to the
        // single earlier close.
        mob.notifyDestroy();
        idle();
        mob.notifyResume();
        idle();
        assertEquals(List.of(0), closes);
    }
}
