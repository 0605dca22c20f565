/*
 * Pairs a classification string with one SectionInfo.Section. Both stay null until set, and the
 * getters return the stored references unchanged.
 */
package com.gardetia.haian.model.main.city.reservation;

public class SearchSectionBean {
    private String classfy;

    public String getClassfy() {
        return classfy;
    }

    public void setClassfy(String classfy) {
        this.classfy = classfy;
    }

    public SectionInfo.Section getSection() {
        return section;
    }

    public void setSection(SectionInfo.Section section) {
        this.section = section;
    }

    private SectionInfo.Section section;

}
