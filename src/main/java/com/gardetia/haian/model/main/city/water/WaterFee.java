/*
 * Holds one water billing record as plain string fields, each with a getter and setter, covering
 * read dates, meter data, usage, fee amounts, payment details and arrearage. Every value,
 * including dates and amounts, stays text. Any arithmetic, comparison or date handling needs
 * parsing by the caller, which must also deal with null or malformed values.
 */
package com.gardetia.haian.model.main.city.water;

import java.io.Serializable;

/**
 * Shares its simple name with the WaterFee type that WaterDetailList names by full package path.
 * They are distinct classes, so an instance of one cannot be placed in a list typed for the other.
 */
public class WaterFee implements Serializable
{
    /**
     * Fixed at 1 so the serialized form keeps a stable identifier across field changes. Under
     * Java's default serialization, a field added later reads as null when older data is
     * deserialized.
     */
    private static final long serialVersionUID = 1L;

    private String custID;

    private String oughtReadDate;

    private String readDate;

    private String meterData;

    private String waterSum;

    private String accWaterSum;

    private String waterFee;

    private String penalty;

    private String prevBalanc;

    private String feeFrac;

    private String waterFeeAll;

    private String garbageFee;

    private String payDate;

    private String payPlace;

    public String getArrearage() {
        return arrearage;
    }

    public void setArrearage(String arrearage) {
        this.arrearage = arrearage;
    }

    private String arrearage;


    public String getCustID()
    {
        return custID;
    }

    public void setCustID(String custID)
    {
        this.custID = custID;
    }

    public String getOughtReadDate()
    {
        return oughtReadDate;
    }

    public void setOughtReadDate(String oughtReadDate)
    {
        this.oughtReadDate = oughtReadDate;
    }

    public String getReadDate()
    {
        return readDate;
    }

    public void setReadDate(String readDate)
    {
        this.readDate = readDate;
    }

    public String getMeterData()
    {
        return meterData;
    }

    public void setMeterData(String meterData)
    {
        this.meterData = meterData;
    }

    public String getWaterSum()
    {
        return waterSum;
    }

    public void setWaterSum(String waterSum)
    {
        this.waterSum = waterSum;
    }

    public String getAccWaterSum()
    {
        return accWaterSum;
    }

    public void setAccWaterSum(String accWaterSum)
    {
        this.accWaterSum = accWaterSum;
    }

    public String getWaterFee()
    {
        return waterFee;
    }

    public void setWaterFee(String waterFee)
    {
        this.waterFee = waterFee;
    }

    public String getPenalty()
    {
        return penalty;
    }

    public void setPenalty(String penalty)
    {
        this.penalty = penalty;
    }

    public String getPrevBalanc()
    {
        return prevBalanc;
    }

    public void setPrevBalanc(String prevBalanc)
    {
        this.prevBalanc = prevBalanc;
    }

    public String getFeeFrac()
    {
        return feeFrac;
    }

    public void setFeeFrac(String feeFrac)
    {
        this.feeFrac = feeFrac;
    }

    public String getWaterFeeAll()
    {
        return waterFeeAll;
    }

    public void setWaterFeeAll(String waterFeeAll)
    {
        this.waterFeeAll = waterFeeAll;
    }

    public String getGarbageFee()
    {
        return garbageFee;
    }

    public void setGarbageFee(String garbageFee)
    {
        this.garbageFee = garbageFee;
    }

    public String getPayDate()
    {
        return payDate;
    }

    public void setPayDate(String payDate)
    {
        this.payDate = payDate;
    }

    public String getPayPlace()
    {
        return payPlace;
    }

    public void setPayPlace(String payPlace)
    {
        this.payPlace = payPlace;
    }
}
