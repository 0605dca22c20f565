package com.ixlavik.intelligenceportal.model.city.config;

/**
 * One guide (splash) picture of the guideList and the period it is shown in.
 */
public class GuideConfig
{
    private String picName;

    private String startTime;

    private String endTime;

    public String getPicName()
    {
        return picName;
    }

    public void setPicName(String picName)
    {
        this.picName = picName;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }
}
