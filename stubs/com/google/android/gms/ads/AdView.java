// Stand-in for Google Mobile Ads (no ad service here): a banner that is a plain grey strip of its
// AdSize. It loads by the rule in StandInAds and reports an impression once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        StandInAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (StandInAds.canServe(adUnitId)) {
                    listener.onAdLoaded();
                    // The impression follows the load in the same task, whether or not the view is
                    // on screen; the SDK reports one only once the ad is shown.
                    listener.onAdImpression();
                } else {
                    listener.onAdFailedToLoad(StandInAds.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    /** Drops the listener, so a load still on its way reaches nobody. */
    public void destroy() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.getWidth() * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.getHeight() * density), heightMeasureSpec));
    }
}
