/*
 * Holds one health assessment as ten strings kept exactly as set, the date included, so no format
 * is parsed or checked here. The getter and setter names repeat the upper-case field names, and
 * the class is Serializable so a whole entry can be written as one object.
 */
package com.gardetia.haian.model.main.city.healthrecord;

import java.io.Serializable;

/**
 * 一次健康评价 (one entry of assessList, 100053): the assessment, the guidance and the diseases
 * found, by organ system.
 */
public class AssessInfo implements Serializable {
    /**
     * Fixed at 1L so a serialized entry stays readable after fields are added; a changed field
     * type fails on read.
     */
    private static final long serialVersionUID = 1L;

    /** 评价日期 */
    private String HEALTH_DATE;
    /** 健康评价 */
    private String HEALTH_ASSESS;
    /** 健康指导 */
    private String HEALTH_GUIDE;
    /** 脑血管疾病 */
    private String CEREBRO_VASCULAR_DISEASE;
    /** 肾脏疾病 */
    private String KIDNEY_DISEASE;
    /** 心脏疾病 */
    private String HEART_DISEASE;
    /** 眼部疾病 */
    private String EYES_DISEASE;
    /** 血管疾病 */
    private String VASULAR_DISEASE;
    /** 神经系统疾病 */
    private String NERVOUS_SYSTEM_DISEASE;
    /** 其他系统疾病 */
    private String OTHER_SYSTEM_DISEASE;

    /**
     * Raw string. Ordering entries by date needs it parsed first, because string order matches
     * date order only for one fixed-width format.
     */
    public String getHEALTH_DATE() {
        return HEALTH_DATE;
    }

    public void setHEALTH_DATE(String HEALTH_DATE) {
        this.HEALTH_DATE = HEALTH_DATE;
    }

    public String getHEALTH_ASSESS() {
        return HEALTH_ASSESS;
    }

    public void setHEALTH_ASSESS(String HEALTH_ASSESS) {
        this.HEALTH_ASSESS = HEALTH_ASSESS;
    }

    public String getHEALTH_GUIDE() {
        return HEALTH_GUIDE;
    }

    public void setHEALTH_GUIDE(String HEALTH_GUIDE) {
        this.HEALTH_GUIDE = HEALTH_GUIDE;
    }

    /**
     * Each disease field is free text, independent of the others, and any of them is null when
     * never set.
     */
    public String getCEREBRO_VASCULAR_DISEASE() {
        return CEREBRO_VASCULAR_DISEASE;
    }

    public void setCEREBRO_VASCULAR_DISEASE(String CEREBRO_VASCULAR_DISEASE) {
        this.CEREBRO_VASCULAR_DISEASE = CEREBRO_VASCULAR_DISEASE;
    }

    public String getKIDNEY_DISEASE() {
        return KIDNEY_DISEASE;
    }

    public void setKIDNEY_DISEASE(String KIDNEY_DISEASE) {
        this.KIDNEY_DISEASE = KIDNEY_DISEASE;
    }

    public String getHEART_DISEASE() {
        return HEART_DISEASE;
    }

    public void setHEART_DISEASE(String HEART_DISEASE) {
        this.HEART_DISEASE = HEART_DISEASE;
    }

    public String getEYES_DISEASE() {
        return EYES_DISEASE;
    }

    public void setEYES_DISEASE(String EYES_DISEASE) {
        this.EYES_DISEASE = EYES_DISEASE;
    }

    public String getVASULAR_DISEASE() {
        return VASULAR_DISEASE;
    }

    public void setVASULAR_DISEASE(String VASULAR_DISEASE) {
        this.VASULAR_DISEASE = VASULAR_DISEASE;
    }

    public String getNERVOUS_SYSTEM_DISEASE() {
        return NERVOUS_SYSTEM_DISEASE;
    }

    public void setNERVOUS_SYSTEM_DISEASE(String NERVOUS_SYSTEM_DISEASE) {
        this.NERVOUS_SYSTEM_DISEASE = NERVOUS_SYSTEM_DISEASE;
    }

    /**
     * Meant for findings outside the six organ fields above; nothing here enforces that split.
     */
    public String getOTHER_SYSTEM_DISEASE() {
        return OTHER_SYSTEM_DISEASE;
    }

    public void setOTHER_SYSTEM_DISEASE(String OTHER_SYSTEM_DISEASE) {
        this.OTHER_SYSTEM_DISEASE = OTHER_SYSTEM_DISEASE;
    }
}
