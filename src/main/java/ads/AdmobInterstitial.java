/*
 * Adapts the Google Mobile Ads interstitial to AdProvider. The SDK object is built lazily on first
 * use, and each of its events is passed straight to the callback given by setCallback. Loading
 * state and readiness are read from the SDK rather than tracked here.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class AdmobInterstitial implements AdProvider {

    private static final String TAG = "ad.a";
    private InterstitialAd interstitialAd;
    private AdCallback listener;
    private String mId;
    private Context mContext;

    public AdmobInterstitial(Context context, String id) {
        this.mId = id;
        this.mContext = context;
    }

    /**
     * Creates the SDK ad once and reuses it. The listener set here forwards without checking for
     * null, so setCallback must run before any load or show produces an event.
     */
    private InterstitialAd getInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(mContext);
            interstitialAd.setAdUnitId(mId);
            if (Util.DEBUG) {
                Log.d(TAG, "广告ID：" + mId);
            }
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    listener.onClose();
                }

                @Override
                public void onAdFailedToLoad(int errCode) {
                    listener.onAdFailedToLoad(errCode);
                }

                @Override
                public void onAdLoaded() {
                    listener.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    listener.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    listener.onAdImpression();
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
        if (Util.DEBUG) {
            Log.d(TAG, "加载 " + mId);
        }
        // Each load sends a fresh request with default targeting.
        getInterstitialAd().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void setCallback(AdCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLoading() {
        // No flag is kept here, unlike the Facebook adapter; the SDK reports its own loading
        // state.
        return getInterstitialAd().isLoading();
    }

    @Override
    public boolean isLoaded() {
        return getInterstitialAd().isLoaded();
    }
}
