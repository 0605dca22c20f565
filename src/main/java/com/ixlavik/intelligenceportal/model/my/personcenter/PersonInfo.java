/*
 * Has no setters or constructor, so fields are only set reflectively, as by a JSON parser, and
 * each getter returns null when unset.
 */
package com.ixlavik.intelligenceportal.model.my.personcenter;

/**
 * 个人中心信息 (taskId 2929 reply body).
 */
public class PersonInfo
{
    private String pictureId;

    private String userName;

    private String userType;

    private String userScore;

    /**
     * The flag is kept as a string; this class gives its values no meaning.
     */
    private String dimenFlag;

    public String getPictureId()
    {
        return pictureId;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getUserType()
    {
        return userType;
    }

    public String getUserScore()
    {
        return userScore;
    }

    public String getDimenFlag()
    {
        return dimenFlag;
    }
}
