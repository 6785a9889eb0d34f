/*
 * Static state shared by the ad module: play flags, a forced config id and the server-control map.
 * It also has helpers for the private "gpsdk_ad" preferences and the app config. All helpers use
 * the activity stored by AdSDKApi.initAd.
 */
package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;

import java.util.HashMap;

public class DataCenter {

    public static boolean isAdPlaying = false;
    public static boolean isVideoPlaying = false;
    public static int forceConfigId = -1;
    public static HashMap<String, String> serverControl = new HashMap<>();

    private static SharedPreferences GetSp() {
        // AdSDKApi.initAd must run first; otherwise GetContext returns null and this call throws
        // NullPointerException.
        return AdSDKApi.GetContext().getSharedPreferences("gpsdk_ad", Context.MODE_PRIVATE);
    }

    public static String GetStringFromSp(String key, String def) {
        return GetSp().getString(key, def);
    }

    public static void SetStringToSp(String key, String value) {
        // apply writes to disk asynchronously, but the new value is visible to reads through the
        // same preferences at once.
        GetSp().edit().putString(key, value).apply();
    }

    public static int GetIntFromSp(String key, int def) {
        return GetSp().getInt(key, def);
    }

    public static void SetIntToSp(String key, int value) {
        GetSp().edit().putInt(key, value).apply();
    }

    public static String GetStringFromConfig(String key, String def) {
        return Utils.getConfig(AdSDKApi.GetContext(), key, def);
    }
}
