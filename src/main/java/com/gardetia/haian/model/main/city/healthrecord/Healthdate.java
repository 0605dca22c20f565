package com.gardetia.haian.model.main.city.healthrecord;

/**
 * One date of the record picker (HealthDateAdapter): the record's date text and whether it is the
 * date picked.
 */
public class Healthdate {
    public String date;
    private boolean selected;

    public String getDate() {
        return date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
