// Stand-in for Google Mobile Ads (no ad service here): video settings; no stand-in ad plays video,
// so they are taken and not kept.
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
