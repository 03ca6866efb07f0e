/*
 * Inflates a native ad layout, binds its headline, body, call-to-action and icon views, and
 * requests one native ad for the given unit. show() must run before getNativeAdView(), since the
 * view exists only after inflation; the caller then adds that view to its own layout. When the ad
 * arrives, its assets are copied into the bound views. The listener is told when the ad loads,
 * fails, or the user leaves the app through it.
 */
package com.galrito.xmap;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.galrito.adxmap.R;

public class NativeAdLoader {

    /**
     * May be null, and every callback checks it. It can fire more than once for one load, for
     * example once when the ad loads and again when the user leaves the app.
     */
    private NativeAdListener listener;
    private View container;

    public interface NativeAdListener {
        void onAdFinished();
    }

    private Activity activity;
    private AdLoader adLoader;
    /**
     * Null until show() runs; each show() inflates a fresh view and replaces this one.
     */
    private UnifiedNativeAdView nativeAdView;

    private String adUnitId;

    public NativeAdLoader(String adUnitId, Activity activity, View container, NativeAdListener listener) {
        this.container = container;
        this.activity = activity;
        this.listener = listener;
        this.adUnitId = adUnitId;
    }

    public UnifiedNativeAdView  getNativeAdView(){
        return nativeAdView;
    }

    public void show() {
        loadAd(container);
    }

    /**
     * Registers the asset views on the ad view, which the ad view needs in order to handle clicks
     * and impressions on them once setNativeAd is called.
     */
    private void loadAd(View nativeAdRoot) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        nativeAdView = (UnifiedNativeAdView) inflater.inflate(
                R.layout.ad_native_admob_banner, null);


        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));



        // Video ads from this unit start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        adLoader = new AdLoader.Builder(activity, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // Binds the ad only when the loader has no request still running.
                        if (!adLoader.isLoading()) {
                            populateViews(ad);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int err) {
                        if (listener != null) {
                            listener.onAdFinished();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        if (listener != null) {
                            listener.onAdFinished();
                        }
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        // Requests exactly one ad. The result arrives later through the callbacks above, not
        // before this method returns.
        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }

    /**
     * Notifies the listener before anything else, so the caller hears of a load even when the ad
     * is null. A missing icon hides its view but keeps its space (INVISIBLE, not GONE).
     * setNativeAd comes after all assets are set, tying the filled views to this ad.
     */
    private void populateViews(UnifiedNativeAd nativeAd) {
        if (listener!=null){
            listener.onAdFinished();
        }
        if (nativeAd==null){
            return;
        }

        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            nativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        nativeAdView.setNativeAd(nativeAd);

        nativeAdView.setVisibility(View.VISIBLE);
    }
}
