package com.ixlavik.intelligenceportal.model.my.social;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 社保支出明细 of a SocialSecurityDetail; rows are kept per user.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "SocialSecurityOutDetail")
public class SocialSecurityOutDetail
{
    @DatabaseField(generatedId = true)
    private int ID;

    @DatabaseField
    private String _user;

    public void set_user(String _user)
    {
        this._user = _user;
    }
}
