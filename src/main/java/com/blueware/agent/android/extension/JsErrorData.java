package com.blueware.agent.android.extension;

import org.json.JSONObject;

/**
 * A script error a page raised: message, place and stack.
 */
public class JsErrorData {

    public String message = "";
    public String file = "";
    public int line;
    public int column;
    public String stack = "";
    public String pageUrl = "";
    public long time;

    /**
     * Reads {message, file, line, column, stack, pageUrl}; time is when it arrived.
     */
    public static JsErrorData fromJson(JSONObject json) {
        JsErrorData data = new JsErrorData();
        data.time = System.currentTimeMillis();
        if (json == null) {
            return data;
        }
        data.message = json.optString("message");
        data.file = json.optString("file");
        data.line = json.optInt("line");
        data.column = json.optInt("column");
        data.stack = json.optString("stack");
        data.pageUrl = json.optString("pageUrl");
        return data;
    }
}
