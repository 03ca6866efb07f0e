// Stand-in for Google Mobile Ads (no ad service here): the image asset of a native ad.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAd {

    /**
     * Only getDrawable here; the SDK's Image also has getUri and getScale.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
