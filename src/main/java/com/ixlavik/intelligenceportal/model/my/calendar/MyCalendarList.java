package com.ixlavik.intelligenceportal.model.my.calendar;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 我的日程列表 (taskId 20/21 reply body).
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "MyCalendarList")
public class MyCalendarList
{
    @DatabaseField(generatedId = true)
    private int ID;
}
