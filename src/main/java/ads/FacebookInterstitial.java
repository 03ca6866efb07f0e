/*
 * Adapts the Facebook Audience Network interstitial to AdProvider, building the SDK ad lazily with
 * the placement id and turning its events into the shared callback's. Readiness is asked of the
 * SDK, but a loading flag is kept here: load sets it, and the first error or loaded event clears
 * it.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

class FacebookInterstitial implements AdProvider {

    private static final String TAG = "ad.b";
    private InterstitialAd interstitialAd;
    private AdCallback listener;
    private String mId;
    private Context mContext;
    /**
     * True from load until the SDK answers with an error or a loaded ad; isLoading reads it.
     */
    private boolean loading;

    public FacebookInterstitial(Context context, String id) {
        this.mId = id;
        this.mContext = context;
    }

    private InterstitialAd getInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(mContext, mId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // The displayed event stands in for the impression, and onLoggingImpression
                    // below forwards nothing.
                    listener.onAdImpression();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    listener.onClose();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    if (Util.DEBUG) {
                        Log.d(TAG, "加载广告失败,错误码:" + adError.getErrorCode() + "," + adError.getErrorMessage());
                    }
                    // Cleared before the callback, so a listener that loads again at once is not
                    // turned away by MobInterstitial.load seeing a stale flag.
                    loading = false;
                    listener.onAdFailedToLoad(adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    loading = false;
                    listener.onAdLoaded();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    listener.onAdClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        }
        return interstitialAd;
    }

    @Override
    public void show() {
        getInterstitialAd().show();
    }

    @Override
    public void load() {
        loading = true;
        getInterstitialAd().loadAd();
    }

    @Override
    public void setCallback(AdCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isLoaded() {
        // A loaded ad that the SDK has invalidated counts as not loaded, so MobInterstitial loads
        // again instead of showing it.
        return getInterstitialAd().isAdLoaded() && !getInterstitialAd().isAdInvalidated();
    }
}
