package com.ixlavik.intelligenceportal.model.family;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 家庭信息 of a HomeEntity; rows are kept per user.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "HomeFamilyEntity")
public class HomeFamilyEntity
{
    @DatabaseField(generatedId = true)
    private int ID;

    @DatabaseField
    private String _user;

    @DatabaseField
    private String familyId;

    public void set_user(String _user)
    {
        this._user = _user;
    }

    public String getFamilyId()
    {
        return familyId;
    }
}
