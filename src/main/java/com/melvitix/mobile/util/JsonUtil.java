package com.melvitix.mobile.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads and writes of org.json values.
 */
public class JsonUtil {

    /**
     * Puts value under key; a null object or key is ignored.
     */
    public static void put(JSONObject object, String key, Object value) {
        if (object == null || key == null) {
            return;
        }
        try {
            object.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            LogUtil.log("JsonUtil", "put " + key + ": " + e.getMessage());
        }
    }

    /**
     * The value under key as text; "" when the object or value is missing or null.
     */
    public static String getString(JSONObject object, String key) {
        if (object == null || key == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        if (object == null || key == null) {
            return null;
        }
        JSONObject value = object.optJSONObject(key);
        if (value == null) {
            // Some replies carry nested objects as JSON text.
            String text = object.optString(key, "");
            if (text.startsWith("{")) {
                try {
                    value = new JSONObject(text);
                } catch (JSONException e) {
                    value = null;
                }
            }
        }
        return value;
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        if (object == null || key == null) {
            return null;
        }
        JSONArray value = object.optJSONArray(key);
        if (value == null) {
            String text = object.optString(key, "");
            if (text.startsWith("[")) {
                try {
                    value = new JSONArray(text);
                } catch (JSONException e) {
                    value = null;
                }
            }
        }
        return value;
    }

    /**
     * The object at index; null when the array is missing, too short or holds no object there.
     */
    public static JSONObject getObjectAt(JSONArray array, int index) {
        if (array == null || index < 0 || index >= array.length()) {
            return null;
        }
        return array.optJSONObject(index);
    }
}
