package com.ixlavik.intelligenceportal.model.city.bike;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一个公共自行车租赁点. The station id is the ORMLite key, so saveBikeListDb can delete
 * the stored stations before writing the new list.
 */
@DatabaseTable(tableName = "BikeStationEntity")
public class BikeStationEntity
{
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String arailableCount;

    @DatabaseField
    private String vacanciesCount;

    public String getId()
    {
        return id;
    }

    public String getArailableCount()
    {
        return arailableCount;
    }

    public void setArailableCount(String arailableCount)
    {
        this.arailableCount = arailableCount;
    }

    public String getVacanciesCount()
    {
        return vacanciesCount;
    }

    public void setVacanciesCount(String vacanciesCount)
    {
        this.vacanciesCount = vacanciesCount;
    }
}
