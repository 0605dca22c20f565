package com.gardetia.haian.activities.businessman;

import java.util.List;

/**
 * One business filter tab from "allFilter" (code 100077): its title and its options. Gson fills
 * it, so the field names are the JSON keys. The screen writes the picked option's name into the
 * title.
 */
public class AllFilterInfo {
    private String title;
    private List<FilterInfo> filter;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FilterInfo> getFilter() {
        return filter;
    }

    public void setFilter(List<FilterInfo> filter) {
        this.filter = filter;
    }
}
