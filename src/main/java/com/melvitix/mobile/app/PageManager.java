package com.melvitix.mobile.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the open pages, and going back to a page.
 */
public class PageManager {

    private static final Map<String, Map<String, Object>> pageParams = new HashMap<String, Map<String, Object>>();

    /**
     * Stores the parameters a page of class cls is opened with.
     */
    static void setParams(Class<?> cls, Map<String, Object> params) {
        synchronized (pageParams) {
            pageParams.put(cls.getName(), params == null ? new HashMap<String, Object>() : params);
        }
    }

    /**
     * Parameters of the current (top) page; an empty map when it was opened without any.
     */
    public static Map<String, Object> getParams() {
        Activity top = ActivityStack.getTopActivity();
        synchronized (pageParams) {
            Map<String, Object> params = top == null ? null : pageParams.get(top.getClass().getName());
            if (params == null) {
                params = new HashMap<String, Object>();
                if (top != null) {
                    pageParams.put(top.getClass().getName(), params);
                }
            }
            return params;
        }
    }

    /**
     * Closes every page above the newest page of class cls. Nothing closes when no such page is
     * open.
     */
    public static void backTo(Class<?> cls) {
        ActivityStack.finishAbove(cls);
    }
}
