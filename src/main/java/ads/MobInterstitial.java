/*
 * Wraps one platform's AdProvider and decides when its ad actually appears. A show request becomes
 * pending while the ad is loading, not loaded, or waiting behind the optional progress dialog.
 * showPendingIfLoaded carries it out once the ad is loaded, the dialog's 3-second timer has
 * passed, and the activity is neither paused nor destroyed. A minimum interval between shows is
 * kept per platform in static fields shared by all instances. Provider events pass through an
 * internal listener that handles the dialog and the pending show before reaching the outer
 * callback.
 */
package ads;

import ad.activity.R;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

class MobInterstitial implements AdProvider {

    /**
     * Milliseconds; 0 turns the interval check off.
     */
    private static long showDuration;
    /**
     * Time of the last real show per platform, created on the first record; a pending show records
     * nothing until the ad appears.
     */
    private static HashMap<AdPlatform, Long> lastShownTimes;

    private Context mContext;
    private AdProvider provider;
    private AdPlatform platform;
    private String placementId;
    private boolean pendingShow;
    // -1: initial, 0: resumed, 1: paused, 2: destroyed
    private int lifecycleState;
    private android.app.ProgressDialog progressDialog;
    private Handler timeoutHandler;
    private AdCallback internalListener;
    private AdCallback listener;


    public MobInterstitial(Activity context, AdPlatform platform, String id, boolean progressEnabled) {
        this.lifecycleState = -1;
        this.mContext = context;
        this.platform = platform;
        this.placementId = id;
        if (progressEnabled) {
            progressDialog = new android.app.ProgressDialog(this.mContext);
            progressDialog.setMessage(this.mContext.getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);

        }
    }


    public AdPlatform getPlatform() {
        return platform;
    }


    public static void setShowDuration(int seconds) {
        // Example: 30 gives 30000 ms; the long literal keeps large values from overflowing int.
        showDuration = seconds * 1000L;
    }


    private boolean isShowAllowed() {
        // Example: with 30000 ms and a show at time T, a request at T+20000 is refused and one at
        // T+30000 passes; a platform never shown counts from 0 and passes.
        return showDuration == 0 || (System.currentTimeMillis() - getLastShownTime()) >= showDuration;
    }


    private void recordShown() {
        if (lastShownTimes == null) {
            lastShownTimes = new HashMap<AdPlatform, Long>(2);
        }
        lastShownTimes.put(getPlatform(), System.currentTimeMillis());
    }


    private long getLastShownTime() {
        long lastTime = 0;
        if (lastShownTimes != null && lastShownTimes.containsKey(getPlatform())) {
            lastTime = lastShownTimes.get(getPlatform());
        }
        return lastTime;
    }


    /**
     * Created once; the internal listener is attached here, so every provider event goes through
     * it.
     */
    private AdProvider getProvider() {
        if (this.provider == null) {
            if (AdPlatform.admob == this.platform) {
                this.provider = new AdmobInterstitial(this.mContext, this.placementId);
            } else if (AdPlatform.facebook == this.platform) {
                this.provider = new FacebookInterstitial(this.mContext, this.placementId);
            }
            this.provider.setCallback(getInternalListener());
        }
        return this.provider;
    }


    private boolean hasProgress() {
        return progressDialog != null;
    }


    public boolean showIfAllowed() {
        if (!isShowAllowed()) {
            return false;
        }
        show();
        return true;
    }


    @Override
    public void show() {
        if (hasProgress()) {
            // A visible dialog means a show is already under way, so a repeated call is ignored.
            if (progressDialog.isShowing()) {
                return;
            }
            progressDialog.show();
            // Keeps the dialog up at least 3 seconds: even a loaded ad waits for this timer, which
            // then shows it if it has loaded.
            timeoutHandler = Util.setTimeout(3000L, new Runnable() {
                @Override
                public void run() {
                    timeoutHandler = null;
                    showPendingIfLoaded();
                }
            });
        }
        if (getProvider().isLoading()) {
            pendingShow = true;
            return;
        }
        if (!getProvider().isLoaded()) {
            pendingShow = true;
            // The load's onAdLoaded shows the ad, unless the dialog's timer is still running, in
            // which case the timer does.
            load();
            return;
        }
        if (hasProgress()) {
            // With a dialog, the loaded ad is left pending for the timer set above.
            pendingShow = true;
        } else {
            if (Util.DEBUG) {
                android.util.Log.d("MobInterstitialAd", "显示 " + this.platform + "." + this.placementId);
            }
            recordShown();
            getProvider().show();
        }
    }


    private void showPendingIfLoaded() {
        if (getProvider().isLoaded()) {
            if (pendingShow) {
                // Paused (1) or destroyed (2) holds the show; a pending show survives a pause and
                // is retried by notifyResume.
                if (lifecycleState != 1 && lifecycleState != 2) {
                    if (hasProgress()) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {}
                    }
                    pendingShow = false;
                    recordShown();
                    getProvider().show();
                }
            }
        }
    }


    @Override
    public void load() {
        // At most one load at a time per provider.
        if (getProvider().isLoading()) {
            return;
        }
        if (Util.DEBUG) {
            android.util.Log.d("MobInterstitialAd", "加载插页 " + this.platform + "." + this.placementId);
        }
        getProvider().load();
    }


    @Override
    public void setCallback(AdCallback listener) {
        this.listener = listener;
    }


    @Override
    public boolean isLoading() {
        return getProvider().isLoading();
    }


    @Override
    public boolean isLoaded() {
        return getProvider().isLoaded();
    }


    private AdCallback getInternalListener() {
        if (internalListener == null) {
            internalListener = new AdCallback() {

                @Override
                public void onClose() {
                    if (Util.DEBUG) {
                        android.util.Log.d("MobInterstitialAd", MobInterstitial.this.platform + "." + MobInterstitial.this.placementId + " 已关闭。");
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                }


                @Override
                public void onAdFailedToLoad(int errCode) {
                    // A failure ends the wait: the dialog and timer are removed, while pendingShow
                    // stays set, so notifyResume may retry and load again.
                    if (hasProgress()) {
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {}
                    }
                    if (timeoutHandler != null) {
                        timeoutHandler.removeMessages(0);
                        timeoutHandler = null;
                    }
                    // Logged whether or not debug mode is on.
                    android.util.Log.d("MobInterstitialAd", MobInterstitial.this.platform + "广告[" + MobInterstitial.this.placementId + "]加载失败。错误码：" + errCode);
                    if (listener != null) {
                        listener.onAdFailedToLoad(errCode);
                    }
                }


                @Override
                public void onAdLoaded() {
                    if (Util.DEBUG) {
                        android.util.Log.d("MobInterstitialAd", MobInterstitial.this.platform + "广告[" + MobInterstitial.this.placementId + "]已加载。");
                    }
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                    // A running timer takes over the pending show when it fires.
                    if (timeoutHandler == null) {
                        showPendingIfLoaded();
                    }
                }


                @Override
                public void onAdClicked() {
                    if (Util.DEBUG) {
                        android.util.Log.d("MobInterstitialAd", "点击广告.");
                    }
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }


                @Override
                public void onAdImpression() {
                    if (listener != null) {
                        listener.onAdImpression();
                    }
                }


                @Override
                public boolean onResume() {
                    if (listener != null) {
                        return listener.onResume();
                    }
                    return true;
                }
            };
        }

        return internalListener;
    }


    public void notifyResume() {
        this.lifecycleState = 0;
        if (pendingShow) {
            // pendingShow is only set inside show, which builds the provider and so this listener,
            // so it is not null here; the outer callback can veto the retry.
            if (internalListener.onResume()) {
                show();
            }
        }
    }


    public void notifyPaused() {
        this.lifecycleState = 1;
        if (hasProgress()) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {}
        }
        if (timeoutHandler != null) {
            // setTimeout posts message 0, so removing it cancels the timer.
            timeoutHandler.removeMessages(0);
            timeoutHandler = null;
        }
    }


    public void notifyDestroy() {
        this.lifecycleState = 2;
        if (pendingShow) {
            // A destroyed instance never shows a pending ad, even if it loads later.
            pendingShow = false;
        }

        if (hasProgress()) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {}
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(0);
            timeoutHandler = null;
        }
    }
}
