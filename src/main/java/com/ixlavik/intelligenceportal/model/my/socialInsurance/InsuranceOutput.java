package com.ixlavik.intelligenceportal.model.my.socialInsurance;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一条社保支出记录 of an InsuranceDetail; rows are kept per user. data is saved in its
 * own table.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "InsuranceOutput")
public class InsuranceOutput
{
    @DatabaseField(generatedId = true)
    private int ID;

    @DatabaseField
    private String _user;

    private InsuranceOutputData data;

    public void set_user(String _user)
    {
        this._user = _user;
    }

    public InsuranceOutputData getData()
    {
        return data;
    }
}
