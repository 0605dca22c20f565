/*
 * Holds a section's name, remark and mobile number as strings behind accessor methods, and
 * implements Serializable so instances can be serialized.
 */
package com.gardetia.haian.model.main.city.reservation;

import java.io.Serializable;

public class SectionBean implements Serializable {
    private String SECTION_NAME;
    private String SECTION_REMARK;
    private String SECTION_MOBILE;
    /**
     * The accessors are final, so a subclass cannot override them, though any caller can still
     * change the state through the setters.
     */
    public final String getSECTION_NAME() {
        return SECTION_NAME;
    }
    public final void setSECTION_NAME( String SECTION_NAME) {
        this.SECTION_NAME = SECTION_NAME;
    }
    public final String getSECTION_REMARK() {
        return SECTION_REMARK;
    }
    public final void setSECTION_REMARK(String SECTION_REMARK) {
        this.SECTION_REMARK = SECTION_REMARK;
    }
    public final String getSECTION_MOBILE() {
        return SECTION_MOBILE;
    }
    public final void setSECTION_MOBILE(String SECTION_MOBILE) {
        this.SECTION_MOBILE = SECTION_MOBILE;
    }
}
