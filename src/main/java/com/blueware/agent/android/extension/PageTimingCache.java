/*
 * Lazily created singleton that groups PageTimingSummary objects by their pageName in an LruCache2
 * sized 15. It skips a summary when one already in that page's list matches it. asJsonArray nests
 * the summaries per page, and clear empties both this cache and the current PageTimingSummary
 * instance.
 */
package com.blueware.agent.android.extension;

import com.blueware.com.google.gson.JsonArray;
import com.pelrovo.agent.android.core.utils.LruCache2;

import java.util.ArrayList;
import java.util.Map;

public class PageTimingCache {

    private LruCache2<String, ArrayList<PageTimingSummary>> pageTimings;

    /**
     * Only read in the constructor, so changing it later does not resize the cache.
     */
    private int capacity = 15;

    private static volatile PageTimingCache instance = null;

    private PageTimingCache() {
        this.pageTimings = new LruCache2<String,ArrayList<PageTimingSummary>>(this.capacity);
    }

    public static PageTimingCache getInstance() {
        // Double-checked locking on a volatile field ensures that at most one instance is created
        // and that other threads see it fully constructed.
        if (instance == null) {
            synchronized (PageTimingCache.class) {
                if (instance == null) {
                    instance = new PageTimingCache();
                }
            }
        }
        return instance;
    }


    /**
     * 添加PageTimingSummary，同一页面下已有相同数据时忽略
     */
    public void addPageTimingModel(PageTimingSummary model) {
        if (model == null || model.pageName == null) {
            return;
        }
        ArrayList<PageTimingSummary> summaries = pageTimings.get(model.pageName);
        if (summaries == null) {
            ArrayList<PageTimingSummary> summaries1 = new ArrayList<PageTimingSummary>();
            summaries1.add(model);
            pageTimings.put(model.pageName, summaries1);
        } else {
            // summary.has(model) is true when any timing record of model matches one in summary.
            // Null entries are skipped, and a match means the new summary is not added.
            for (PageTimingSummary summary : summaries) {
                if (summary != null && summary.has(model)) {
                    return;
                }
            }
            summaries.add(model);
        }
    }

    public JsonArray asJsonArray() {
        JsonArray result = new JsonArray();
        // Produces one inner array per page key, holding each summary's own array in the order the
        // summaries were added.
        for(Map.Entry<String,ArrayList<PageTimingSummary>> temp:pageTimings.getAll()){
            JsonArray temps = new JsonArray();
            for (PageTimingSummary summary : temp.getValue()) {
                temps.add(summary.asJsonArray());
            }
            result.add(temps);
        }
        return result;
    }

    public void clear() {
        if (pageTimings != null) {
            pageTimings.clear();
        }
        // The shared PageTimingSummary keeps its snapshot, key and guid here; only its page and
        // resource lists are emptied.
        if (PageTimingSummary.getInstance() != null) {
            PageTimingSummary.getInstance().clearAll();
        }
    }
}
