package com.rensavex.common.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON 取值工具，缺少的键返回默认值
 */
public class JsonUtil {

    public static String getString(JSONObject obj, String key) {
        return optString(obj, key, "");
    }

    public static String optString(JSONObject obj, String key, String def) {
        if (obj == null || !obj.has(key) || obj.isNull(key)) {
            return def;
        }
        return obj.optString(key, def);
    }

    public static int getInt(JSONObject obj, String key) {
        return getInt(obj, key, 0);
    }

    public static int getInt(JSONObject obj, String key, int def) {
        return obj == null ? def : obj.optInt(key, def);
    }

    public static long getLong(JSONObject obj, String key) {
        return obj == null ? 0 : obj.optLong(key, 0);
    }

    public static float getFloat(JSONObject obj, String key) {
        return obj == null ? 0 : (float) obj.optDouble(key, 0);
    }

    public static String toJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
