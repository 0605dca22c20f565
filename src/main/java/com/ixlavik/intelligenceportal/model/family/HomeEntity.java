package com.ixlavik.intelligenceportal.model.family;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 一个家庭 of a HomeListEntity: the family, its electricity fees and its monitor status.
 * Only the key, the user and monitorStatus are columns; home and electricitys are saved in
 * their own tables.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "HomeEntity")
public class HomeEntity
{
    @DatabaseField(generatedId = true)
    private int ID;

    @DatabaseField
    private String _user;

    @DatabaseField
    private int monitorStatus;

    private HomeFamilyEntity home;

    private List<FeeEntity> electricitys;

    public void set_user(String _user)
    {
        this._user = _user;
    }

    public int getMonitorStatus()
    {
        return monitorStatus;
    }

    public HomeFamilyEntity getHome()
    {
        return home;
    }

    public List<FeeEntity> getElectricitys()
    {
        return electricitys;
    }
}
