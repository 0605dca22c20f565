/*
 * Holds one patient record (name, ID card, mobile, ID and sex) as strings, plus a selected flag,
 * with plain getters and setters. It implements Serializable without a serialVersionUID.
 */
package com.gardetia.haian.model.main.city.reservation;

import java.io.Serializable;

public class PatientInfoBean implements Serializable {

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    private String sex;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Defaults to false and changes only through setSelected. Nothing here clears the flag on
     * other instances, so keeping a single selection across a list is up to the caller.
     */
    private boolean selected;

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getID_CARD() {
        return ID_CARD;
    }

    public void setID_CARD(String ID_CARD) {
        this.ID_CARD = ID_CARD;
    }

    public String getMOBILE() {
        return MOBILE;
    }

    public void setMOBILE(String MOBILE) {
        this.MOBILE = MOBILE;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    private String NAME; //患者名字
    private String ID_CARD; //患者身份证
    private String MOBILE; //患者电话
    private String ID; //患者id

}
