// Stand-in for Google Mobile Ads (no ad service here): a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    /** The full width given, and an eighth of it for the height, kept between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context is unused, unlike the SDK, which sizes the banner by the device's screen.
        return new AdSize(width, Math.max(50, Math.min(90, width / 8)));
    }
}
