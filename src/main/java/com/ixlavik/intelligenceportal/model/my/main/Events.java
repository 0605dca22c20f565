package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 我的 events, in the ipOrmlite.db table "Events".
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "Events")
public class Events
{
    @DatabaseField(generatedId = true)
    private int id;
}
