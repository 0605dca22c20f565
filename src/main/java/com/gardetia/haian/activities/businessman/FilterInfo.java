package com.gardetia.haian.activities.businessman;

/**
 * One option of a business filter tab (code 100077): the name shown and the type value that the
 * search sends when it is picked. Gson fills it, so the field names are the JSON keys.
 */
public class FilterInfo {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
