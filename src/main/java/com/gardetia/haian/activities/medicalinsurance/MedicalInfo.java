/*
 * Holds one medical institution from a search reply. SearchMedicalActivity fills a list of these
 * with Gson from the "processInstituteList" JSON array, and the list adapter shows the hospital
 * name. MedicalInfoDetailActivity receives one instance as a Serializable Intent extra and
 * displays its code, institution name, level and legal representative.
 */
package com.gardetia.haian.activities.medicalinsurance;

import java.io.Serializable;

/**
 * Serializable is required because SearchMedicalActivity puts an instance into a Bundle with
 * putSerializable, and MedicalInfoDetailActivity reads it back with getSerializableExtra.
 */
public class MedicalInfo implements Serializable {
    /**
     * With no annotations, Gson matches JSON keys to these exact field names. Renaming a field
     * leaves it null after parsing, and no error is raised.
     */
    private String hospitalCode;
    private String hospitalCreditLevel;
    private String hospitalName;
    private String hospitalPriceLevel;
    private String hospitalType;
    private String id;
    private String instName;
    private String instType;
    private String insuranceLevel;
    private String legalRepresent;
    private String legalRepresentTelNo;
    private String level;
    private String name;
    private String tryFlag;

    public String getInstType() {
        return instType;
    }

    public void setInstType(String instType) {
        this.instType = instType;
    }

    public String getTryFlag() {
        return tryFlag;
    }

    public void setTryFlag(String tryFlag) {
        this.tryFlag = tryFlag;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHospitalType() {
        return hospitalType;
    }

    public void setHospitalType(String hospitalType) {
        this.hospitalType = hospitalType;
    }

    public String getLegalRepresent() {
        return legalRepresent;
    }

    public void setLegalRepresent(String legalRepresent) {
        this.legalRepresent = legalRepresent;
    }

    public String getInsuranceLevel() {
        return insuranceLevel;
    }

    public void setInsuranceLevel(String insuranceLevel) {
        this.insuranceLevel = insuranceLevel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstName() {
        return instName;
    }

    public void setInstName(String instName) {
        this.instName = instName;
    }

    /**
     * The detail screen shows this value as the phone number, and dials it after the user
     * confirms.
     */
    public String getLegalRepresentTelNo() {
        return legalRepresentTelNo;
    }

    public void setLegalRepresentTelNo(String legalRepresentTelNo) {
        this.legalRepresentTelNo = legalRepresentTelNo;
    }

    public String getHospitalPriceLevel() {
        return hospitalPriceLevel;
    }

    public void setHospitalPriceLevel(String hospitalPriceLevel) {
        this.hospitalPriceLevel = hospitalPriceLevel;
    }

    /**
     * The list rows show this value, and it also becomes the "title" extra of the detail screen.
     */
    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalCreditLevel() {
        return hospitalCreditLevel;
    }

    public void setHospitalCreditLevel(String hospitalCreditLevel) {
        this.hospitalCreditLevel = hospitalCreditLevel;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }
}
