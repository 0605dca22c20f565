package com.ixlavik.intelligenceportal.model.my.socialInsurance;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一条社保缴费记录 of an InsuranceDetail; rows are kept per user.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "InsuranceInput")
public class InsuranceInput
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
