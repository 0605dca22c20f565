/*
 * Holds one doctor's details as plain strings (name, title, specialty, aptitude, picture location,
 * clinic address and clinic time), with a getter and setter per field. No setter validates or
 * trims its argument, so null and empty strings are stored exactly as given. The class implements
 * Serializable so instances can go through Java serialization.
 */
package com.gardetia.haian.model.main.city.reservation;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape. Adding
 * or removing a field changes that value and makes data serialized before the change fail to
 * deserialize.
 */
public class DoctorBean implements Serializable {
    private String DOCTOR_APTITUDE;

    public String getDOCTOR_APTITUDE() {
        return DOCTOR_APTITUDE;
    }

    public void setDOCTOR_APTITUDE(String DOCTOR_APTITUDE) {
        this.DOCTOR_APTITUDE = DOCTOR_APTITUDE;
    }

    public String getDOCTOR_PIC() {
        return DOCTOR_PIC;
    }

    public void setDOCTOR_PIC(String DOCTOR_PIC) {
        this.DOCTOR_PIC = DOCTOR_PIC;
    }

    private String DOCTOR_PIC; //医生图片地址

    public String getDOCTOR_NAME() {
        return DOCTOR_NAME;
    }

    public void setDOCTOR_NAME(String DOCTOR_NAME) {
        this.DOCTOR_NAME = DOCTOR_NAME;
    }

    public String getDOCTOR_GOOD() {
        return DOCTOR_GOOD;
    }

    public void setDOCTOR_GOOD(String DOCTOR_GOOD) {
        this.DOCTOR_GOOD = DOCTOR_GOOD;
    }

    public String getCLINIC_ADDRESS() {
        return CLINIC_ADDRESS;
    }

    public void setCLINIC_ADDRESS(String CLINIC_ADDRESS) {
        this.CLINIC_ADDRESS = CLINIC_ADDRESS;
    }

    private String DOCTOR_NAME; //医生名字
    private String DOCTOR_GOOD; //名医专长
    private String CLINIC_ADDRESS; //坐诊地址
    private String DOCTOR_TITLE; //医生头衔

    public String getDOCTOR_TITLE() {
        return DOCTOR_TITLE;
    }

    public void setDOCTOR_TITLE(String DOCTOR_TITLE) {
        this.DOCTOR_TITLE = DOCTOR_TITLE;
    }

    public String getCLINIC_TIME() {
        return CLINIC_TIME;
    }

    public void setCLINIC_TIME(String CLINIC_TIME) {
        this.CLINIC_TIME = CLINIC_TIME;
    }

    private String CLINIC_TIME; //坐诊时间
}
