/*
 * Interim screen showing a banner and a native ad, with a skip button that leads to MainActivity.
 * The button becomes visible when the banner loads, fails, or records an impression, or after
 * eight seconds, whichever comes first. Back works only once the button is visible, and leaving
 * finishes this screen so it is not returned to.
 */
package com.galrito.xmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galrito.adxmap.R;

public class SOneActivity extends Activity {
    /**
     * Its visibility gates both the click path and onBackPressed.
     */
    Button skipButton;
    private AdView banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ome);
        skipButton = findViewById(R.id.btn);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMainActivity();
            }
        });

        FrameLayout bannerLayout = findViewById(R.id.htu_one_banner_layout);
        banner = new AdView(this);
        // A failed banner also reveals the button, so a missing or empty banner id does not trap
        // the user.
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                skipButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                skipButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdImpression() {
                skipButton.setVisibility(View.VISIBLE);
            }
        });
        banner.setAdSize(getAdSize());
        String bannerId = AdConfig.getAdId(this, "admob", "banner1");
        banner.setAdUnitId(bannerId);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        banner.loadAd(adRequest);
        bannerLayout.addView(banner);

        FrameLayout nativeLayout = findViewById(R.id.htu_one_native_layout);
        // The listener does nothing, so the native ad's outcome has no effect on the skip button.
        NativeAdLoader nativeAdLoader = new NativeAdLoader(AdConfig.getAdId(this, "admob", "native1"), this, nativeLayout, new NativeAdLoader.NativeAdListener() {
            @Override
            public void onAdFinished() {
            }
        });
        // show() inflates the ad view, so it must come before getNativeAdView(), which returns
        // null until then.
        nativeAdLoader.show();
        nativeLayout.addView(nativeAdLoader.getNativeAdView());

        // Fallback so the button appears within 8000 ms even if no banner callback fires. The
        // Handler is bound to the looper of the creating thread, here the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                skipButton.setVisibility(View.VISIBLE);
            }
        }, 8000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner, so its content no longer holds this screen.
        banner.destroy();
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp: for example, 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        // Adaptive banner size for the screen width in dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * finish() removes this screen from the back stack, so back from MainActivity does not return
     * here.
     */
    private void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    @Override
    public void onBackPressed() {
        if (skipButton.getVisibility() == View.VISIBLE) {
            openMainActivity();
        }
    }
}
