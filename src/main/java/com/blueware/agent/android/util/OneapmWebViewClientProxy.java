package com.blueware.agent.android.util;

import android.webkit.JavascriptInterface;

import com.blueware.agent.android.extension.AjaxDataCache;
import com.blueware.agent.android.extension.AjaxModel;
import com.blueware.agent.android.extension.JsErrorCache;
import com.blueware.agent.android.extension.JsErrorData;
import com.blueware.agent.android.extension.PageTimingCache;
import com.blueware.agent.android.extension.PageTimingModel;
import com.blueware.agent.android.extension.PageTimingSummary;
import com.blueware.agent.android.extension.ResourceData;
import com.pelrovo.agent.android.core.utils.logs.AgentLogs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The object the injected script (WebViewScripts) reports to, added to the web view as
 * "__PelroVoInterface". Reports are JSON texts; they land in the page-timing, Ajax and
 * script-error caches.
 */
public class OneapmWebViewClientProxy {

    /**
     * Page load: {url, title, timing: performance.timing, resources: [resource timing entries]}.
     */
    @JavascriptInterface
    public void onPageTiming(String webViewId, String json) {
        try {
            JSONObject object = new JSONObject(json);
            PageTimingModel model = PageTimingModel.fromJson(object);
            if (model == null) {
                return;
            }
            PageTimingSummary summary = PageTimingSummary.newInstance(webViewId);
            summary.addPageData(model);
            JSONArray resources = object.optJSONArray("resources");
            if (resources != null) {
                ArrayList<ResourceData> list = new ArrayList<ResourceData>();
                for (int i = 0; i < resources.length(); i++) {
                    ResourceData data = ResourceData.fromJson(resources.optJSONObject(i));
                    if (data != null) {
                        list.add(data);
                    }
                }
                summary.addResourceData(list);
            }
            PageTimingCache.getInstance().addPageTimingModel(summary);
        } catch (JSONException e) {
            AgentLogs.getAgentLog().warning("page timing is not json: " + e.getMessage());
        }
    }

    /**
     * One finished XMLHttpRequest: {url, method, status, startTime, duration, sendSize,
     * receiveSize, pageUrl}.
     */
    @JavascriptInterface
    public void onAjax(String json) {
        try {
            AjaxDataCache.getInstance().add(AjaxModel.fromJson(new JSONObject(json)));
        } catch (JSONException e) {
            AgentLogs.getAgentLog().warning("ajax data is not json: " + e.getMessage());
        }
    }

    /**
     * One script error: {message, file, line, column, stack, pageUrl}.
     */
    @JavascriptInterface
    public void onJsError(String json) {
        try {
            JsErrorCache.getInstance().addNewJSErrorData(JsErrorData.fromJson(new JSONObject(json)));
        } catch (JSONException e) {
            AgentLogs.getAgentLog().warning("js error is not json: " + e.getMessage());
        }
    }
}
