package com.ixlavik.intelligenceportal.model.my.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 社保账户列表 (taskId 7777 reply body); rows are kept per user. infoList is saved as
 * SocialSecurityDetail rows.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "SocialList")
public class SocialList
{
    @DatabaseField(generatedId = true)
    private int ID;

    @DatabaseField
    private String _user;

    private List<SocialSecurityDetail> infoList;

    public void set_user(String _user)
    {
        this._user = _user;
    }

    public List<SocialSecurityDetail> getInfoList()
    {
        return infoList;
    }
}
