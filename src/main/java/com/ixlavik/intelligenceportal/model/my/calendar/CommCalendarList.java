package com.ixlavik.intelligenceportal.model.my.calendar;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公共日历列表 (taskId 17 reply body).
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "CommCalendarList")
public class CommCalendarList
{
    @DatabaseField(generatedId = true)
    private int ID;
}
