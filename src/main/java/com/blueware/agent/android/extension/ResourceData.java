package com.blueware.agent.android.extension;

import com.blueware.com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * Timing of one resource a page loaded (script, image, style sheet, XHR), from the browser's
 * resource timing entries.
 */
public class ResourceData {

    public String name;
    public String initiatorType;
    /** Milliseconds from the page's navigation start. */
    public long startTime;
    public long duration;
    public long transferSize;

    /**
     * Reads one entry {name, initiatorType, startTime, duration, transferSize}; null when it has
     * no name.
     */
    public static ResourceData fromJson(JSONObject json) {
        if (json == null || json.optString("name").length() == 0) {
            return null;
        }
        ResourceData data = new ResourceData();
        data.name = json.optString("name");
        data.initiatorType = json.optString("initiatorType");
        data.startTime = Math.round(json.optDouble("startTime", 0));
        data.duration = Math.round(json.optDouble("duration", 0));
        data.transferSize = json.optLong("transferSize", 0);
        return data;
    }

    public JsonObject asJsonObject() {
        JsonObject object = new JsonObject();
        object.addProperty("name", name);
        object.addProperty("type", initiatorType);
        object.addProperty("start", startTime);
        object.addProperty("duration", duration);
        object.addProperty("size", transferSize);
        return object;
    }
}
