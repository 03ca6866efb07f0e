/*
 * Splash screen that initialises the ads library with the admob app id, requests an AdMob
 * interstitial, and moves to SOneActivity when that ad closes. Its resume, pause and destroy calls
 * are forwarded to the ad object.
 */
package com.galrito.xmap;

import ads.Mob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galrito.adxmap.R;

public class SpActivity extends Activity {
    Mob mobAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Mob.init(this, AdConfig.getAdId(this, "appid", "admob"));
        //初始化
        mobAds = new Mob(this, AdConfig.getAdId(this, "admob", "interstitial"), AdConfig.getAdId(this, "fb", "interstitial"), new Mob.Preference() {
            @Override
            public boolean admobProgressEnabled() {
                return false;
            }

            @Override
            public boolean facebookProgressEnabled() {
                return false;
            }
        });

        mobAds.showAdMobInterstitialAd(false, new Mob.AdObserver() {
            @Override
            public void onAdClosed(int error) {
                Intent mainIntent = new Intent();
                mainIntent.setClass(SpActivity.this, SOneActivity.class);
                startActivity(mainIntent);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mobAds != null) {
            mobAds.notifyResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mobAds != null) {
            mobAds.notifyPaused();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mobAds != null) {
            mobAds.notifyDestroy();
        }
    }

    /**
     * Back is ignored here, so the splash can only be left through the ad callback.
     */
    @Override
    public void onBackPressed() {
    }
}
