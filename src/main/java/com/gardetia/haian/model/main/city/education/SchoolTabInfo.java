package com.gardetia.haian.model.main.city.education;

/**
 * One school type from the "schoolTypeList" array (code 100046): its tab name and the serial
 * number that the school list request sends.
 */
public class SchoolTabInfo {
    private String schoolTypeName;
    private String serialNumber;

    public String getSchoolTypeName() {
        return schoolTypeName;
    }

    public void setSchoolTypeName(String schoolTypeName) {
        this.schoolTypeName = schoolTypeName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
