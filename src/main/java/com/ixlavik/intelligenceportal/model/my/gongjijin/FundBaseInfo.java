package com.ixlavik.intelligenceportal.model.my.gongjijin;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公积金基本信息 of a GongjijinMain; rows are kept per user.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "FundBaseInfo")
public class FundBaseInfo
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
