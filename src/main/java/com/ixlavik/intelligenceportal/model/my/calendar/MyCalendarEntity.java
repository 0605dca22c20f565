package com.ixlavik.intelligenceportal.model.my.calendar;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一条日程 (taskId 12-18 reply body).
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "MyCalendarEntity")
public class MyCalendarEntity
{
    @DatabaseField(generatedId = true)
    private int ID;
}
