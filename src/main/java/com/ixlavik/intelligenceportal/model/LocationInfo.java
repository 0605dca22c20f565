/*
 * Bean for one location record. Every value except the integer _id is kept as text, and the class
 * declares only setters, so nothing here reads the values back.
 */
package com.ixlavik.intelligenceportal.model;

/**
 * 一条位置记录 read from the location_info table by SQLiteUtils.queryAllLocation.
 */
public class LocationInfo
{
    private int _id;

    private String uuid;

    /**
     * Latitude and longitude are strings; nothing in this class parses them as numbers.
     */
    private String latitude;

    private String longitude;

    private String userid;

    private String createTime;

    /**
     * The field name is spelled "moudlekey" and its setter matches it; renaming either one breaks
     * code that calls setMoudlekey.
     */
    private String moudlekey;

    private String uploadType;

    public void set_id(int _id)
    {
        this._id = _id;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public void setMoudlekey(String moudlekey)
    {
        this.moudlekey = moudlekey;
    }

    public void setUploadType(String uploadType)
    {
        this.uploadType = uploadType;
    }
}
