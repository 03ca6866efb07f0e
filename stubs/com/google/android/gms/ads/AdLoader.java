// Stand-in for Google Mobile Ads (no ad service here): loads native ads by the rule in StandInAds.
// Each served ad is a plain one: its ad unit id as the text and a solid square as the icon.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
    private final AdListener adListener;
    private int pending;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.adLoadedListener = builder.adLoadedListener;
        this.adListener = builder.adListener;
    }

    public boolean isLoading() {
        return pending > 0;
    }

    /**
     * The request is ignored; whether each ad loads depends only on the ad unit id, with no
     * network involved.
     */
    public void loadAds(AdRequest request, final int count) {
        pending += count;
        for (int i = 0; i < count; i++) {
            StandInAds.post(new Runnable() {
                @Override
                public void run() {
                    pending--;
                    if (!StandInAds.canServe(adUnitId)) {
                        if (adListener != null) {
                            adListener.onAdFailedToLoad(StandInAds.ERROR_CODE_INVALID_REQUEST);
                        }
                    } else if (adLoadedListener != null) {
                        adLoadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Ad", adUnitId, "Open",
                                new NativeAd.Image() {
                                    @Override
                                    public Drawable getDrawable() {
                                        return new ColorDrawable(Color.rgb(255, 193, 7));
                                    }
                                }));
                    }
                }
            });
        }
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.adLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // The options are dropped, unlike the SDK, which applies them to the ads it loads.
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
