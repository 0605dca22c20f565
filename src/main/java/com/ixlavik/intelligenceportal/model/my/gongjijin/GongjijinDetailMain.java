/*
 * Maps to the ORMLite table "GongjijinDetailMain". The only columns are a generated id and a _user
 * string. The funds list has no @DatabaseField, so it is not persisted, and a row loaded from the
 * table has null funds until a caller sets the list.
 */
package com.ixlavik.intelligenceportal.model.my.gongjijin;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "GongjijinDetailMain")
public class GongjijinDetailMain
{

    /**
     * Set by ORMLite when the row is inserted. It is 0 on an object that has not been saved.
     */
    @DatabaseField(generatedId = true)
    private int ID;

    @DatabaseField
    private String _user;

    public String get_user()
    {
        return _user;
    }

    public void set_user(String _user)
    {
        this._user = _user;
    }

    public int getID()
    {
        return ID;
    }

    public void setID(int iD)
    {
        ID = iD;
    }

    /**
     * Not a column, so it exists only on the in-memory object.
     */
    private List<GongjijinDetailItem> funds;

    public List<GongjijinDetailItem> getFunds()
    {
        return funds;
    }

    public void setFunds(List<GongjijinDetailItem> funds)
    {
        this.funds = funds;
    }

}
