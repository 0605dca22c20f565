/*
 * Turns a page's navigation-timing report into phase durations and serializes them as a
 * fixed-order array for harvest. fromJson reads the raw marks and reduces each phase to a
 * difference of two marks through span. has identifies the same page view by address and
 * navigation start, and copy gives a separate model with the same values.
 */
package com.blueware.agent.android.extension;

import com.blueware.agent.android.harvest.type.HarvestableArray;
import com.blueware.com.google.gson.JsonArray;
import com.blueware.com.google.gson.JsonPrimitive;

import org.json.JSONObject;

/**
 * Load timing of one page view, from the browser's navigation timing: the phases in
 * milliseconds.
 */
public class PageTimingModel extends HarvestableArray {

    public String url = "";
    public String title = "";
    public long navigationStart;
    public long redirect;
    public long dns;
    public long connect;
    public long request;
    public long response;
    public long domReady;
    public long load;

    /**
     * Reads {url, title, timing: performance.timing}; null when there is no timing.
     */
    public static PageTimingModel fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // Without the timing object there is nothing to measure, so no model is made even when url
        // and title are present.
        JSONObject timing = json.optJSONObject("timing");
        if (timing == null) {
            return null;
        }
        PageTimingModel model = new PageTimingModel();
        model.url = json.optString("url");
        model.title = json.optString("title");
        model.navigationStart = timing.optLong("navigationStart");
        model.redirect = span(timing, "redirectStart", "redirectEnd");
        model.dns = span(timing, "domainLookupStart", "domainLookupEnd");
        model.connect = span(timing, "connectStart", "connectEnd");
        // request runs from requestStart to responseStart, the time to first byte, and response
        // runs from there to responseEnd. domReady and load are measured from navigationStart, so
        // they are totals rather than single phases.
        model.request = span(timing, "requestStart", "responseStart");
        model.response = span(timing, "responseStart", "responseEnd");
        model.domReady = span(timing, "navigationStart", "domContentLoadedEventEnd");
        model.load = span(timing, "navigationStart", "loadEventEnd");
        return model;
    }

    /** end - start, or 0 when either mark is missing. */
    private static long span(JSONObject timing, String start, String end) {
        long s = timing.optLong(start);
        long e = timing.optLong(end);
        // optLong gives 0 for a missing mark, so a zero start yields 0 instead of the whole end
        // value, and a reversed pair also yields 0. E.g. start 1000 and end 1250 give 250; start 0
        // and end 1250 give 0.
        return (s > 0 && e >= s) ? e - s : 0;
    }

    /**
     * True for the same page view: same address and navigation start.
     */
    public boolean has(PageTimingModel other) {
        // Title and phase values are not compared, so two reports that differ only there count as
        // one view.
        return other != null && navigationStart == other.navigationStart
                && (url == null ? other.url == null : url.equals(other.url));
    }

    public PageTimingModel copy() {
        PageTimingModel model = new PageTimingModel();
        model.url = url;
        model.title = title;
        model.navigationStart = navigationStart;
        model.redirect = redirect;
        model.dns = dns;
        model.connect = connect;
        model.request = request;
        model.response = response;
        model.domReady = domReady;
        model.load = load;
        return model;
    }

    /**
     * [url, title, navigationStart, redirect, dns, connect, request, response, domReady, load]
     */
    @Override
    public JsonArray asJsonArray() {
        JsonArray array = new JsonArray();
        array.add(new JsonPrimitive(url));
        array.add(new JsonPrimitive(title));
        array.add(new JsonPrimitive(navigationStart));
        array.add(new JsonPrimitive(redirect));
        array.add(new JsonPrimitive(dns));
        array.add(new JsonPrimitive(connect));
        array.add(new JsonPrimitive(request));
        array.add(new JsonPrimitive(response));
        array.add(new JsonPrimitive(domReady));
        array.add(new JsonPrimitive(load));
        return array;
    }
}
