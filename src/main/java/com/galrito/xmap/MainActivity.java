/*
 * Serves as the home screen: each of six image buttons opens one feature screen or a web map view,
 * and every click first offers an interstitial ad through the one shared Mob instance. When
 * showInterstitialAd returns true, the target is started from the observer's onAdClosed; when it
 * returns false, it is started at once in the click handler. onCreate also places an adaptive
 * banner and a native ad into two frame layouts, taking each ad unit id from AdConfig by network
 * key and slot key. The resume, pause and destroy callbacks are passed on to the Mob instance.
 */
package com.galrito.xmap;

import ads.Mob;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galrito.adxmap.R;

public class MainActivity extends AppCompatActivity {

    private ImageButton compassButton = null;
    private ImageButton placesButton = null;
    private ImageButton findAddressButton = null;
    private ImageButton routeButton = null;
    private ImageButton locationButton = null;
    private ImageButton trafficButton = null;

    Mob interstitialAds;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a static setting on Mob, made before the Mob instance at the end of onCreate is
        // built.
        Mob.setShowDuration(15);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, since every setup method looks its button up in the inflated
        // layout. The click handlers use interstitialAds, which is assigned later in this method;
        // clicks can only arrive after onCreate returns, so the field is set by then.
        setupButtons();

        //show the admob banner.
        FrameLayout adLayout = findViewById(R.id.main_one_banner_layout);
        adView = new AdView(this);
        // Size and unit id are both set before loadAd, as the AdView requires them before its
        // first load.
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(AdConfig.getAdId(this, "admob", "banner2"));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adLayout.addView(adView);

        // show the admob native ads.
        FrameLayout nativeAdLayout = findViewById(R.id.main_one_native_layout);
        // The listener's onAdFinished is empty, so nothing else happens here when the native ad
        // finishes.
        NativeAdLoader nativeAdLoader = new NativeAdLoader(AdConfig.getAdId(this, "admob", "native2"),
                this, nativeAdLayout, new NativeAdLoader.NativeAdListener() {
            @Override
            public void onAdFinished() {
            }
        });
        //load the native ads.
        nativeAdLoader.show();
        // The view from getNativeAdView is added to the layout after show() has been called on the
        // loader.
        nativeAdLayout.addView(nativeAdLoader.getNativeAdView());


        // Takes two ad unit ids, one under the "admob" key and one under the "fb" key, and a
        // Preference whose two progress flags both return true.
        interstitialAds = new Mob(this,
                AdConfig.getAdId(this, "admob", "interstitial2"),
                AdConfig.getAdId(this, "fb", "interstitial"),
                new Mob.Preference() {
                    @Override
                    public boolean admobProgressEnabled() {
                        return true;
                    }

                    @Override
                    public boolean facebookProgressEnabled() {
                        return true;
                    }
                });
    }

    // get the ads size.
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Width in density-independent pixels is widthPixels divided by density, truncated by the
        // int cast: 1080 px at density 3.0 gives 360, and 1440 px at 3.5 gives 411.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (widthPixels / density));
    }

    /**
     * Setup the buttons.
     */
    private void setupButtons() {
        // Each call finds one button and attaches its click listener; the order has no effect,
        // since the listeners are independent.
        setupCompassButton();
        setupPlacesButton();
        setupFindAddressButton();
        setupRouteButton();
        setupLocationButton();
        setupTrafficButton();
    }

    /**
     * Setup the compass button.
     */
    private void setupCompassButton() {
        compassButton = findViewById(R.id.compass_button);
        compassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The compass screen is started on one of two paths: inside onAdClosed when the
                // call returns true, or in the block below when it returns false. The
                // conditionCode argument is not read.
                if (!interstitialAds.showInterstitialAd(true, new Mob.AdObserver() {
                    @Override
                    public void onAdClosed(int conditionCode) {
                        Intent compassIntent = new Intent(getApplicationContext(),
                                CompassOnMapsActivity.class);

                        startActivity(compassIntent);
                    }
                })) {
                    Intent compassIntent = new Intent(getApplicationContext(),
                            CompassOnMapsActivity.class);

                    startActivity(compassIntent);
                }
            }
        });
    }

    /**
     * Setup the places button.
     */
    private void setupPlacesButton() {
        placesButton = findViewById(R.id.places_button);
        placesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-path pattern as the compass button, opening the places screen.
                if (!interstitialAds.showInterstitialAd(true, new Mob.AdObserver() {
                    @Override
                    public void onAdClosed(int conditionCode) {
                        Intent intent = new Intent(getApplicationContext(),
                                PlacesOnMapsActivity.class);

                        startActivity(intent);
                    }
                })) {
                    Intent intent = new Intent(getApplicationContext(),
                            PlacesOnMapsActivity.class);

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Setup the find address button.
     */
    private void setupFindAddressButton() {
        findAddressButton = findViewById(R.id.find_address_button);
        findAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one fires an ACTION_VIEW intent on a web URI, so
                // the system picks whichever installed app handles that address instead of a
                // screen of this app.
                if (!interstitialAds.showInterstitialAd(true, new Mob.AdObserver() {
                    @Override
                    public void onAdClosed(int conditionCode) {
                        Intent findAddressIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://www.google.com/maps"));
                        startActivity(findAddressIntent);
                    }
                })) {
                    Intent findAddressIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.google.com/maps"));
                    startActivity(findAddressIntent);
                }
            }
        });
    }

    /**
     * Setup the route button.
     */
    private void setupRouteButton() {
        routeButton = findViewById(R.id.route_button);
        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-path pattern, opening the route screen; the intent is built from the
                // application context, as in every other button here.
                if (!interstitialAds.showInterstitialAd(true, new Mob.AdObserver() {
                    @Override
                    public void onAdClosed(int conditionCode) {
                        Intent routeActivityIntent = new Intent(getApplicationContext(),
                                RouteActivity.class);
                        startActivity(routeActivityIntent);
                    }
                })) {
                    Intent routeActivityIntent = new Intent(getApplicationContext(),
                            RouteActivity.class);
                    startActivity(routeActivityIntent);
                }
            }
        });
    }

    /**
     * Setup the location button.
     */
    private void setupLocationButton() {
        locationButton = findViewById(R.id.location_button);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-path pattern, opening the screen that marks the device location on a
                // map.
                if (!interstitialAds.showInterstitialAd(true, new Mob.AdObserver() {
                    @Override
                    public void onAdClosed(int conditionCode) {
                        Intent locationIntent = new Intent(getApplicationContext(),
                                LocationActivity.class);
                        startActivity(locationIntent);
                    }
                })) {
                    Intent locationIntent = new Intent(getApplicationContext(),
                            LocationActivity.class);
                    startActivity(locationIntent);
                }
            }
        });
    }

    /**
     * Setup the traffic button.
     */
    private void setupTrafficButton() {
        trafficButton = findViewById(R.id.traffic_button);
        trafficButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-path pattern, opening the traffic screen.
                if (!interstitialAds.showInterstitialAd(true, new Mob.AdObserver() {
                    @Override
                    public void onAdClosed(int conditionCode) {
                        Intent trafficIntent = new Intent(getApplicationContext(),
                                TrafficActivity.class);
                        startActivity(trafficIntent);
                    }
                })) {
                    Intent trafficIntent = new Intent(getApplicationContext(),
                            TrafficActivity.class);
                    startActivity(trafficIntent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume logic
        if (interstitialAds != null) {
            interstitialAds.notifyResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause Logic
        if (interstitialAds != null) {
            interstitialAds.notifyPaused();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy logic
        adView.destroy();
        if (interstitialAds != null) {
            interstitialAds.notifyDestroy();
        }
    }
}
