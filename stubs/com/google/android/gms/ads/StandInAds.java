// Stand-in for Google Mobile Ads (no ad service here): the rule every stand-in ad follows. A
// request with an ad unit id loads; one without fails. Results are posted on the main looper, never
// delivered inside the call that asked for them.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

final class StandInAds {

    /** The SDK's code for a request it cannot serve, such as one without an ad unit id. */
    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    static boolean canServe(String adUnitId) {
        return !TextUtils.isEmpty(adUnitId);
    }

    static void post(Runnable event) {
        MAIN.post(event);
    }
}
