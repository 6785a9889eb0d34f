/*
 * Reads an int and returns the default for a null object, a missing key, or a value that getInt
 * cannot convert.
 */
package com.games.gp.sdks.ad.util;

import org.json.JSONObject;

public class JsonUtils {

    public static int GetInt(JSONObject json, String key, int def) {
        if (json == null || !json.has(key)) {
            return def;
        }
        try {
            return json.getInt(key);
        } catch (Exception e) {
            return def;
        }
    }
}
