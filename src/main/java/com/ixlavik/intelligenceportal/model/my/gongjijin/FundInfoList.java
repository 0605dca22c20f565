/*
 * Maps to the ORMLite table "FundInfoList". Each row has a generated id and an owning user string.
 * infoList has no @DatabaseField, so ORMLite neither stores nor loads it, and callers must fill it
 * themselves after a query.
 */
package com.ixlavik.intelligenceportal.model.my.gongjijin;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "FundInfoList")
public class FundInfoList
{
    /**
     * Set by the database on insert. It stays 0 on a new object until that object is created
     * through the DAO.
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
    
    public List<FundNewInfoEntity> getInfoList()
    {
        return infoList;
    }
    
    public void setInfoList(List<FundNewInfoEntity> infoList)
    {
        this.infoList = infoList;
    }
    
    private List<FundNewInfoEntity> infoList;
}
