/*
 * Carries one hospital's listing data as strings, together with a route endpoint pair from the map
 * library and a numeric distance that other code sets after computing it. Latitude and longitude
 * are kept as text, so any caller needing coordinates must parse them and handle null or
 * non-numeric values itself. Unlike the doctor and patient beans in this package, the class is not
 * Serializable.
 */
package com.gardetia.haian.model.main.city.reservation;

import com.amap.api.services.route.RouteSearch;

public class HospitalBean {
    private String HOSPITAL_REMARK;//医院备注
    private String HOSPITAL_NAME;   //医院名字
    private String HOSPITAL_LAT;
    private String HOSPITAL_LON;
    private String HOSPITAL_MOBILE;  //医院电话
    private String HOSPITAL_ID; //医院id
    private String HOSPITAL_ADDRESS; //医院地址
    private String HOSPITAL_PIC;//医院图片

    /**
     * Returns the stored RouteSearch.FromAndTo reference, which stays null until setFromAndTo is
     * called.
     */
    public RouteSearch.FromAndTo getFromAndTo() {
        return fromAndTo;
    }

    public void setFromAndTo(RouteSearch.FromAndTo fromAndTo) {
        this.fromAndTo = fromAndTo;
    }

    private RouteSearch.FromAndTo fromAndTo;
    /**
     * Starts at 10000, so a hospital whose distance was never set reads as 10000 from getDistance.
     * When sorted ascending by distance, it falls after every hospital whose set distance is
     * smaller.
     */
    private double distance = 10000;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getHOSPITAL_NAME() {
        return HOSPITAL_NAME;
    }

    public void setHOSPITAL_NAME(String HOSPITAL_NAME) {
        this.HOSPITAL_NAME = HOSPITAL_NAME;
    }

    public String getHOSPITAL_LAT() {
        return HOSPITAL_LAT;
    }

    public void setHOSPITAL_LAT(String HOSPITAL_LAT) {
        this.HOSPITAL_LAT = HOSPITAL_LAT;
    }

    public String getHOSPITAL_MOBILE() {
        return HOSPITAL_MOBILE;
    }

    public void setHOSPITAL_MOBILE(String HOSPITAL_MOBILE) {
        this.HOSPITAL_MOBILE = HOSPITAL_MOBILE;
    }

    public String getHOSPITAL_ID() {
        return HOSPITAL_ID;
    }

    public void setHOSPITAL_ID(String HOSPITAL_ID) {
        this.HOSPITAL_ID = HOSPITAL_ID;
    }

    public String getHOSPITAL_ADDRESS() {
        return HOSPITAL_ADDRESS;
    }

    public void setHOSPITAL_ADDRESS(String HOSPITAL_ADDRESS) {
        this.HOSPITAL_ADDRESS = HOSPITAL_ADDRESS;
    }

    public String getHOSPITAL_REMARK() {
        return HOSPITAL_REMARK;
    }

    public void setHOSPITAL_REMARK(String HOSPITAL_REMARK) {
        this.HOSPITAL_REMARK = HOSPITAL_REMARK;
    }

    public String getHOSPITAL_PIC() {
        return HOSPITAL_PIC;
    }

    public void setHOSPITAL_PIC(String HOSPITAL_PIC) {
        this.HOSPITAL_PIC = HOSPITAL_PIC;
    }

    public String getHOSPITAL_LON() {
        return HOSPITAL_LON;
    }

    public void setHOSPITAL_LON(String HOSPITAL_LON) {
        this.HOSPITAL_LON = HOSPITAL_LON;
    }
}
