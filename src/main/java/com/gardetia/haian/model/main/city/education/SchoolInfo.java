/*
 * Holds one school record as seven strings, stored and returned exactly as read, and is
 * Serializable so a whole record can be written as one object. Any key the server omits leaves its
 * field null.
 */
package com.gardetia.haian.model.main.city.education;

import java.io.Serializable;

/**
 * One school from the "schoolList" array (codes 100050 and 100048). Gson fills it, so the field
 * names are the JSON keys. Phones may hold several numbers separated by ",".
 */
public class SchoolInfo implements Serializable {
    /**
     * Fixed at 1L so instances written by one build stay readable by another as long as field
     * types are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String schoolName;
    private String address;
    /**
     * Not split here: "123,456" comes back whole, so a caller that wants single numbers must split
     * on ",".
     */
    private String phone;
    private String schoolRunByName;
    private String linkMan;
    private String introduction;
    /**
     * Stored as given; nothing checks that it is a usable address.
     */
    private String webSite;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSchoolRunByName() {
        return schoolRunByName;
    }

    public void setSchoolRunByName(String schoolRunByName) {
        this.schoolRunByName = schoolRunByName;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }
}
