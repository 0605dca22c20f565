/*
 * Holds one medicine record as nine strings, stored and returned unchanged. Values that look
 * numeric, such as level or catalogNo, are never parsed here, and any key the server omits leaves
 * its field null.
 */
package com.gardetia.haian.model.main.city.drugs;

import java.io.Serializable;

/**
 * One medicine from "drugList.processDrugList" (code 100079). Gson fills it, so the field names
 * are the JSON keys. Serializable so it can travel as the "drugsInfo" extra.
 */
public class DrugsInfo implements Serializable {
    /**
     * Fixed at 1L so a serialized instance stays readable after fields are added. A removed or
     * renamed field silently loses its value, and a field whose type changes fails on read.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String unit;
    private String standard;
    private String flag;
    private String level;
    private String type;
    private String catalogNo;
    /**
     * Kept apart from name; either can be null while the other is set.
     */
    private String commonName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCatalogNo() {
        return catalogNo;
    }

    public void setCatalogNo(String catalogNo) {
        this.catalogNo = catalogNo;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }
}
