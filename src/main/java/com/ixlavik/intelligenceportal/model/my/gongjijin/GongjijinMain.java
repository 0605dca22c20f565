package com.ixlavik.intelligenceportal.model.my.gongjijin;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公积金 (taskId 2 reply body); rows are kept per user. fundBaseInfo is not a column, it
 * is saved in its own table.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "GongjijinMain")
public class GongjijinMain
{
    @DatabaseField(generatedId = true)
    private int ID;

    @DatabaseField
    private String _user;

    private FundBaseInfo fundBaseInfo;

    public void set_user(String _user)
    {
        this._user = _user;
    }

    public FundBaseInfo getFundBaseInfo()
    {
        return fundBaseInfo;
    }
}
