/*
 * Holds one booking as String fields only, with plain getters and setters and no checks or
 * conversions. Because the class is Serializable and every field is a String, a whole instance can
 * be written by Java serialization with nothing else to mark.
 */
package com.gardetia.haian.model.main.city.reservation;

import java.io.Serializable;

/**
 * 一条预约 (data of 100067, and the waitList / history entries of 100058): what was booked, for whom
 * and when. Passed to the ticket screen as the "resSuccessInfo" extra.
 */
public class ResSuccessInfo implements Serializable {
    /**
     * Kept at 1L so a stream written before a field is added still reads back, with the new field
     * left null.
     */
    private static final long serialVersionUID = 1L;

    /** 医院编号 */
    private String hospitalId;
    /** 医院名称 */
    private String hospital;
    /** 医院图片（相对路径） */
    private String hospitalPic;
    /** 科室编号 */
    private String sectionId;
    /** 科室名称 */
    private String section;
    /** 就诊开始时间 yyyy-MM-dd HH:mm */
    private String startTime;
    /** 就诊结束时间 yyyy-MM-dd HH:mm */
    private String endTime;
    /** 就诊人身份证号 */
    private String patientCard;
    /** 就诊人姓名 */
    private String patientName;
    /** 挂号费（元） */
    private String price;
    /** 就诊码（二维码内容） */
    private String codeImg;
    /** "1" 已取消 */
    private String isCancel;

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getHospitalPic() {
        return hospitalPic;
    }

    public void setHospitalPic(String hospitalPic) {
        this.hospitalPic = hospitalPic;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Returns the time as text in the format noted on the field; callers that need a date or time
     * value must parse it themselves.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPatientCard() {
        return patientCard;
    }

    public void setPatientCard(String patientCard) {
        this.patientCard = patientCard;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * The fee is text, not a number, so any arithmetic on it needs parsing first; null stays null.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCodeImg() {
        return codeImg;
    }

    public void setCodeImg(String codeImg) {
        this.codeImg = codeImg;
    }

    /**
     * Returns the raw flag; only "1" is documented as cancelled, so by that rule null or any other
     * value does not mark the booking cancelled.
     */
    public String getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }
}
