package com.ixlavik.intelligenceportal.model.my.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 一个社保账户 (taskId 7778/7779 reply body); rows are kept per user. The three lists are
 * saved in their own tables.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "SocialSecurityDetail")
public class SocialSecurityDetail
{
    @DatabaseField(generatedId = true)
    private int ID;

    @DatabaseField
    private String _user;

    private List<SocialSecurityNewEntity> socialSecurityEntity;

    private List<SocialSecurityInDetail> socialSecurityInList;

    private List<SocialSecurityOutDetail> socialSecurityOutList;

    public void set_user(String _user)
    {
        this._user = _user;
    }

    public List<SocialSecurityNewEntity> getSocialSecurityEntity()
    {
        return socialSecurityEntity;
    }

    public List<SocialSecurityInDetail> getSocialSecurityInList()
    {
        return socialSecurityInList;
    }

    public List<SocialSecurityOutDetail> getSocialSecurityOutList()
    {
        return socialSecurityOutList;
    }
}
