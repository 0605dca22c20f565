package com.ixlavik.intelligenceportal.model.family;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一条家庭缴费记录. saveHomeInfo stores each electricity fee of a home with its familyId,
 * the user and type 2.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "FeeEntity")
public class FeeEntity
{
    @DatabaseField(generatedId = true)
    private int ID;

    @DatabaseField
    private String _user;

    @DatabaseField
    private String familyId;

    @DatabaseField
    private int type;

    public void set_user(String _user)
    {
        this._user = _user;
    }

    public void setFamilyId(String familyId)
    {
        this.familyId = familyId;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
