package com.blueware.agent.android.extension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One XMLHttpRequest a page made: address, method, status, sizes and timing.
 */
public class AjaxModel {

    public String url = "";
    public String method = "";
    public int status;
    public long startTime;
    public long duration = -1;
    public long sendSize;
    public long receiveSize;
    public String pageUrl = "";

    /**
     * Reads {url, method, status, startTime, duration, sendSize, receiveSize, pageUrl}.
     */
    public static AjaxModel fromJson(JSONObject json) {
        AjaxModel model = new AjaxModel();
        if (json == null) {
            return model;
        }
        model.url = json.optString("url");
        model.method = json.optString("method");
        model.status = json.optInt("status");
        model.startTime = json.optLong("startTime");
        model.duration = json.optLong("duration", -1);
        model.sendSize = json.optLong("sendSize");
        model.receiveSize = json.optLong("receiveSize");
        model.pageUrl = json.optString("pageUrl");
        return model;
    }

    /**
     * A request counts once it has an address, a start and a duration.
     */
    public boolean valid() {
        return url != null && url.length() > 0 && startTime > 0 && duration >= 0;
    }

    public JSONObject getJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("url", url);
            object.put("method", method);
            object.put("status", status);
            object.put("startTime", startTime);
            object.put("duration", duration);
            object.put("sendSize", sendSize);
            object.put("receiveSize", receiveSize);
            object.put("pageUrl", pageUrl);
        } catch (JSONException e) {
            // Keys are fixed and values are plain, so put does not fail.
        }
        return object;
    }
}
