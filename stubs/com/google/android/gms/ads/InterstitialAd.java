// Stand-in for Google Mobile Ads (no ad service here): a full-screen ad that loads by the rule in
// StandInAds and, once shown, reports an impression and its close, and is used up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = StandInAds.canServe(adUnitId);
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(StandInAds.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdImpression();
                    // Impression and close come in one posted task, so a single idle runs both;
                    // the SDK reports the close only when the user dismisses the ad.
                    listener.onAdClosed();
                }
            }
        });
    }
}
