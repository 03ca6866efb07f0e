/*
 * Front end of the ad library. One instance per activity holds an AdMob and a Facebook
 * interstitial, each in its own slot with the observer of its current show, and both start loading
 * as soon as the instance is built. showInterstitialAd shows the default platform through a router
 * shared by all instances; if the default fails to load, the router shows the other platform once.
 * The activity must forward its resume, pause and destroy to the notify methods, which the
 * interstitials use to hold or retry a pending show. init sets up both SDKs and the debug flag
 * only on its first call.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

public class Mob {

    /**
     * Chooses per platform whether a show waits behind a progress dialog; by default only Facebook
     * does.
     */
    public static class Preference {

        public boolean admobProgressEnabled() {
            return false;
        }

        public boolean facebookProgressEnabled() {
            return true;
        }
    }

    /**
     * Static, so every Mob instance shares one router, and the latest showInterstitialAd call's
     * observer replaces any earlier one.
     */
    private static ObserverRouter sharedObserver;

    private static boolean initialized = false;

    private Activity mActivity;
    private AdSlot admobSlot, facebookSlot;
    private AdPlatform defaultPlatform;
    private Preference preference;
    private boolean resumed;


    public Mob(Activity activity, String admobId, String facebookId) {
        this(activity, admobId, facebookId, null);
    }


    public Mob(Activity activity, String admobId, String facebookId, Preference preference) {
        this.defaultPlatform = AdPlatform.admob;
        this.mActivity = activity;
        this.admobSlot = new AdSlot();
        this.facebookSlot = new AdSlot();
        this.preference = preference != null ? preference : new Preference();
        loadInterstitialAd(admobId, facebookId);
    }


    public void setDefaultPlatform(AdPlatform platform) {
        this.defaultPlatform = platform;
    }


    /**
     * Builds and starts loading an interstitial only for an empty slot; since the constructor
     * fills both, ids passed to later calls are ignored.
     */
    public void loadInterstitialAd(String admobId, String facebookId) {
        if (admobSlot.interstitial == null) {
            final MobInterstitial interstitial = new MobInterstitial(mActivity, AdPlatform.admob, admobId,
                    preference.admobProgressEnabled());
            admobSlot.interstitial = interstitial;
            admobSlot.interstitial.setCallback(new AdCallback() {
                @Override
                public void onClose() {
                    if(admobSlot.observer != null){
                        // Error code 0 reports a normal close; the ad is then loaded again so the
                        // next show can be immediate.
                        admobSlot.observer.onAdClosed(0);
                    }
                    interstitial.load();
                }

                @Override
                public boolean onResume() {
                    if (admobSlot.observer != null) {
                        return admobSlot.observer.onResume();
                    }
                    return true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if(admobSlot.observer != null) {
                        admobSlot.observer.onAdClosed(1);
                    }
                }
            });
            admobSlot.interstitial.load();
        }
        if (facebookSlot.interstitial == null) {
            final MobInterstitial interstitial = new MobInterstitial(mActivity, AdPlatform.facebook, facebookId,
                    preference.facebookProgressEnabled());
            facebookSlot.interstitial = interstitial;
            facebookSlot.interstitial.setCallback(new AdCallback() {
                @Override
                public void onClose() {
                    if(facebookSlot.observer != null) {
                        facebookSlot.observer.onAdClosed(0);
                    }
                    interstitial.load();
                }

                @Override
                public boolean onResume() {
                    if (facebookSlot.observer != null) {
                        return facebookSlot.observer.onResume();
                    }
                    return true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if(facebookSlot.observer != null) {
                        facebookSlot.observer.onAdClosed(1);
                    }
                }
            });
            facebookSlot.interstitial.load();
        }
    }


    public boolean showInterstitialAd(boolean ifAllowed) {
        return showInterstitialAd(ifAllowed, null);
    }

    private boolean showOnPlatform(boolean ifAllowed, AdPlatform platform, AdObserver observer){
        // Any platform other than facebook maps to the AdMob slot.
        AdSlot slot = platform == AdPlatform.facebook ? facebookSlot : admobSlot;
        if(slot.interstitial == null){
            throw new IllegalStateException("Call loadInterstitialAd() first.");
        }
        // Replaces the slot's observer before showing, so the events of this show go only to this
        // observer.
        slot.observer = observer;
        if (ifAllowed) {
            // Returns false without showing while the shared interval has not passed; otherwise
            // true, even if the ad still has to load.
            return slot.interstitial.showIfAllowed();
        }else {
            slot.interstitial.show();
            return true;
        }
    }


    public boolean showInterstitialAd(final boolean ifAllowed, final AdObserver callback) {
        if (sharedObserver == null) {
            sharedObserver = new ObserverRouter();
        }
        // The router keeps the caller's observer, and in slot the fallback for this one show.
        sharedObserver.observer = callback;
        // the other platform is used as fallback when the default one fails to load
        if(AdPlatform.facebook.equals(defaultPlatform)) {
            sharedObserver.slot = admobSlot;
        }else{
            sharedObserver.slot = facebookSlot;
        }

        // Example: with the default admob, the AdMob slot gets the router. If its load fails, the
        // router shows the Facebook ad, and if that fails too, the caller gets onAdClosed(1).
        return showOnPlatform(ifAllowed, defaultPlatform, sharedObserver);
    }


    /**
     * 全部广告共用，所有广告位间隔相同的间隔时间
     * 
     * @param seconds 秒
     */
    public static void setShowDuration(int seconds) {
        MobInterstitial.setShowDuration(seconds);
    }


    /**
     * Shows only the Facebook ad, with no fallback: the observer gets error 1 if it fails to load.
     */
    public boolean showFbInterstitialAd(boolean ifAllowed, AdObserver observer){
        return showOnPlatform(ifAllowed, AdPlatform.facebook, observer);
    }


    public boolean showAdMobInterstitialAd(boolean ifAllowed, AdObserver observer){
        return showOnPlatform(ifAllowed, AdPlatform.admob, observer);
    }

    public void prepareResume() {
        this.resumed = true;
    }

    private static String assetPath(String fileName) {
        return "nio/" + fileName;
    }


    /**
     * 初始化广告SDK，多次调用无影响，只有开启调试模式时才打印日志。
     */
    public static void init(Context context, String admobId) {
        if (!initialized) {
            initialized = true;
            // Debug mode is on only when the asset nio/debug.config exists and is not empty; a
            // missing file reads as null, which isEmpty treats as empty.
            Util.DEBUG = !Util.isEmpty(Util.readAssetAsString(context, assetPath("debug.config"), "utf-8"));
            if (Util.DEBUG) {
                Log.d("Mob", "---------------ADSDK-v" + Util.VERSION + "调试模式开启----------------");
                Toast.makeText(context, "---------------ADSDK-v" + Util.VERSION + "调试模式开启----------------", Toast.LENGTH_SHORT).show();
            }
            MobileAds.initialize(context.getApplicationContext(), admobId);
            if (Util.DEBUG) {
                AdSettings.addTestDevice("");
            }

            AudienceNetworkAds.initialize(context);
            AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        }
    }


    public void notifyResume() {
        // Each notify method forwards to both interstitials; a pending show is retried on resume,
        // held on pause and dropped on destroy.
        if (admobSlot.interstitial != null) {
            admobSlot.interstitial.notifyResume();
        }
        if (facebookSlot.interstitial != null) {
            facebookSlot.interstitial.notifyResume();
        }
    }


    public void notifyPaused() {
        if (admobSlot.interstitial != null) {
            admobSlot.interstitial.notifyPaused();
        }
        if (facebookSlot.interstitial != null) {
            facebookSlot.interstitial.notifyPaused();
        }
    }


    public void notifyDestroy() {
        if (admobSlot.interstitial != null) {
            admobSlot.interstitial.notifyDestroy();
        }
        if (facebookSlot.interstitial != null) {
            facebookSlot.interstitial.notifyDestroy();
        }
    }


    /**
     * 广告事件监听
     * 
     * @see Mob#showInterstitialAd(boolean)
     * @see ads.Mob#showAdMobInterstitialAd(boolean, Mob.AdObserver)
     * @see ads.Mob#showFbInterstitialAd(boolean, Mob.AdObserver)
     */
    public static class AdObserver {
        /**
         * 广告已关闭（或加载失败）
         * 
         * @param error 错误码：0=无错，1=加载失败
         */
        public void onAdClosed(int error) {}


        /**
         * 恢复时回调，返回true时继续显示待显示的广告。
         * 
         * @see ads.Mob#showInterstitialAd(boolean, AdObserver)
         */
        public boolean onResume() {
            return true;
        }

    }

    /**
     * Routes default-platform events. A load failure (error 1) shows the other slot once. Any
     * other close reports 0 to the caller and then drops the caller and the other slot.
     */
    private static class ObserverRouter extends AdObserver {

        AdObserver observer;
        AdSlot slot;


        @Override
        public void onAdClosed(int error) {
            if(error != 1){
                // The fallback is only for the show that was asked for: a later reload failure of
                // the default ad shows nothing.
                slot = null;
                if(observer != null){
                    observer.onAdClosed(0);
                    this.observer = null;
                }
            }else{
                // First failure: the fallback slot now reports to this router, and slot is cleared
                // before show, so a second failure reaches the caller as error 1 instead of
                // looping.
                if(slot != null){
                    slot.observer = this;
                    MobInterstitial interstitial = slot.interstitial;
                    slot = null;
                    interstitial.show();
                }else if(observer != null){
                    observer.onAdClosed(1);
                }
            }
        }


        @Override
        public boolean onResume() {
            // Without a caller, a pending show goes ahead on resume.
            return observer != null ? observer.onResume() : true;
        }
    }


    /**
     * Pairs an interstitial with the observer of its latest show; the observer stays null until a
     * show is asked for.
     */
    private static class AdSlot {
        MobInterstitial interstitial;
        AdObserver observer;
    }
}
