package com.gardetia.haian.model.main.city;

import java.io.Serializable;

/**
 * One row of the map point detail screen: a title, its content and how the content is shown
 * (mark 0 draws the content as stars, any other mark as text).
 */
public class DetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private int mark;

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

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }
}
