package com.gardetia.haian.model.main.city.healthrecord;

/**
 * One row of an expandable health group: a title and its content (either may be "").
 */
public class ChildBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
