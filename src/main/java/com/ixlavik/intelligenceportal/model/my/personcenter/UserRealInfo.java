/*
 * Real-name record with identity numbers, contact, employer and position, exposed only through
 * getters; nothing in the class sets or validates the fields, so every value stays null until set
 * reflectively.
 */
package com.ixlavik.intelligenceportal.model.my.personcenter;

/**
 * 实名信息 (taskId 2930 reply body).
 */
public class UserRealInfo
{
    private String userName;

    private String mobile;

    /**
     * The ID number is a plain String with no format or length check.
     */
    private String idNumber;

    /**
     * Fund, social-security and citizen numbers are separate strings, and any one may be null on
     * its own.
     */
    private String gjjNumber;

    private String socialNumber;

    private String citizenNumber;

    private String company;

    private String gjjCompany;

    private String position;

    public String getUserName()
    {
        return userName;
    }

    public String getMobile()
    {
        return mobile;
    }

    public String getIdNumber()
    {
        return idNumber;
    }

    public String getGjjNumber()
    {
        return gjjNumber;
    }

    public String getSocialNumber()
    {
        return socialNumber;
    }

    public String getCitizenNumber()
    {
        return citizenNumber;
    }

    public String getCompany()
    {
        return company;
    }

    public String getGjjCompany()
    {
        return gjjCompany;
    }

    public String getPosition()
    {
        return position;
    }
}
