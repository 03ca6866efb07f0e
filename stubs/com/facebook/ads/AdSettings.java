// Stand-in for Audience Network (no ad service here): SDK settings; the stand-in ads need none, so
// they are taken and not kept.
package com.facebook.ads;

public class AdSettings {

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CALLBACK_MODE
    }

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }
}
