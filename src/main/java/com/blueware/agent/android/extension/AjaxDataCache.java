/*
 * Process-wide singleton that buffers valid AjaxModel entries, turns them into a JSONArray on
 * request, and empties them on clear. It synchronizes on itself, and its list is created lazily on
 * the first accepted add.
 */
package com.blueware.agent.android.extension;

import com.pelrovo.agent.android.core.utils.logs.AgentLogs;

import java.util.ArrayList;

import org.json.JSONArray;

public class AjaxDataCache {
    private static AjaxDataCache instance = new AjaxDataCache();
    private ArrayList<AjaxModel> items = null;

    private static final int MAX_SIZE = 30;

    private AjaxDataCache() {

    }

    public static AjaxDataCache getInstance() {
        return instance;
    }

    public void add(AjaxModel ajaxModel) {
        if (ajaxModel == null || !ajaxModel.valid()) {
            AgentLogs.getAgentLog().debug("ajax model is null or not valid !");
            return;
        }
        synchronized (this) {
            if (items == null) {
                items = new ArrayList<AjaxModel>();
            }
            // The test is MAX_SIZE < size, so adds still pass at 30 entries. The list can
            // therefore reach 31 (30 → add → 31); after that, new models are dropped rather than
            // replacing old ones.
            if (MAX_SIZE < items.size()) {
                AgentLogs.getAgentLog().debug("ajax data list is :" + items.size() + " return;");
                return;
            }
            items.add(ajaxModel);
        }
    }

    public JSONArray asJsonArray() {
        JSONArray array = new JSONArray();
        synchronized (this) {
            // Before the first valid add, items is still null and an empty array is returned.
            if (items != null) {
                for (AjaxModel model : items) {
                    array.put(model.getJsonObject());
                }
            }
        }
        return array;
    }

    public void clear() {
        synchronized (this) {
            if (items != null) {
                items.clear();
            }
        }
    }
}
