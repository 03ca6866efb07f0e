/*
 * Supplies ad unit and app ids to the screens from one of two embedded JSON documents, chosen by
 * the debug flag. The first getAdId call parses the chosen document into a static JSONObject that
 * every later call reuses, so the flag must be set before any lookup. Each lookup reads a section,
 * then a key within that section.
 */
package com.galrito.xmap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
    /**
     * Read only inside loadConfig, so changing it after the first lookup does not switch the
     * cached set.
     */
    static Boolean debugMode = false;

    // Ad configuration: the debug set uses test ad units, the release set the app's own.
    static String debugConfigJson = "{\n" +
            "  \"appid\": {\n" +
            "    \"admob\": \"YOUR_ADMOB_APP_ID\"\n" +
            "  },\n" +
            "  \"admob\":{\n" +
            "    \"banner1\":\"ca-app-pub-3940256099942544/6300978111\",\n" +
            "    \"banner2\":\"ca-app-pub-3940256099942544/6300978111\",\n" +
            "    \"native1\":\"ca-app-pub-3940256099942544/1044960115\",\n" +
            "    \"native2\":\"ca-app-pub-3940256099942544/1044960115\",\n" +
            "    \"interstitial\":\"ca-app-pub-3940256099942544/1033173712\",\n" +
            "    \"interstitial2\":\"ca-app-pub-3940256099942544/1033173712\"\n" +
            "  },\n" +
            "  \"fb\":{\n" +
            "    \"interstitial\":\"12\",\n" +
            "    \"native1\":\"12\",\n" +
            "    \"native2\":\"12\"\n" +
            "  }\n" +
            "}\n" +
            "\n";

    static String releaseConfigJson = "{\n" +
            "  \"appid\": {\n" +
            "    \"admob\": \"YOUR_ADMOB_APP_ID\"\n" +
            "  },\n" +
            "  \"admob\":{\n" +
            "    \"banner1\":\"YOUR_BANNER1_AD_UNIT_ID\",\n" +
            "    \"banner2\":\"YOUR_BANNER2_AD_UNIT_ID\",\n" +
            "    \"native1\":\"YOUR_NATIVE1_AD_UNIT_ID\",\n" +
            "    \"native2\":\"YOUR_NATIVE2_AD_UNIT_ID\",\n" +
            "    \"interstitial\":\"YOUR_INTERSTITIAL_AD_UNIT_ID\",\n" +
            "    \"interstitial2\":\"YOUR_INTERSTITIAL2_AD_UNIT_ID\"\n" +
            "  },\n" +
            "  \"fb\":{\n" +
            "    \"interstitial\":\"12\",\n" +
            "    \"native1\":\"12\",\n" +
            "    \"native2\":\"12\"\n" +
            "  }\n" +
            "}\n" +
            "\n";

    /**
     * Null until the first lookup. After that it always holds a JSONObject, possibly empty, and is
     * never parsed again.
     */
    static JSONObject config;
    /**
     * Holds the application context rather than the activity, so this static field does not keep a
     * screen alive. It is used only for the debug toast.
     */
    static Context appContext;

    /**
     * Parses at most once, because it returns at once when config is already set. An empty source
     * becomes "{}" and a parse failure leaves an empty object, so getAdId then finds no sections
     * and returns empty ids.
     */
    private static void loadConfig(Activity activity) {
        if (config==null) {
            appContext =activity.getApplicationContext();
            String t = debugMode ? debugConfigJson : releaseConfigJson;
            if (debugMode) {
                Log.d("jjj","---------------测试调试模式开启----------------");
                Toast.makeText(appContext, "---------------测试调试模式开启----------------", Toast.LENGTH_SHORT).show();
            }else {
                Log.d("jjj","formal go");

            }
            if (TextUtils.isEmpty(t)) {
                t = "{}";
            }
            try {
                config = new JSONObject(t);
            } catch (JSONException e) {
                e.printStackTrace();
                config = new JSONObject();
            }
        }
    }

    /**
     * Example: ("admob", "banner2") gives the banner2 value of the active set, and ("fb",
     * "banner1") gives "" because optString returns empty for a missing key. An unknown type makes
     * optJSONObject return null, so the chained call throws; the catch swallows it and "" is
     * returned. Callers therefore always get a non-null string.
     */
    public static String getAdId(Activity activity, String type, String kind) {
        if (config == null) loadConfig(activity);
        String r = "";
        try {
            r = config.optJSONObject(type).optString(kind);
            if (debugMode) Log.d("jjj", type + "-" + kind + " : " + r);
            // An empty id is only logged here; callers still pass it on to the ad views.
            if (TextUtils.isEmpty(r)) {
                Log.i("jjj", kind + " id is null");
            }
        } catch (Exception e) {
            if (debugMode) e.printStackTrace();
        }
        return r;
    }
}
