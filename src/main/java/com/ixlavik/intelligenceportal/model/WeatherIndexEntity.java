package com.ixlavik.intelligenceportal.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 天气指数 (taskId 65539 reply body); saveIndexWeather keeps one row.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "WeatherIndexEntity")
public class WeatherIndexEntity
{
    @DatabaseField(generatedId = true)
    private int ID;
}
