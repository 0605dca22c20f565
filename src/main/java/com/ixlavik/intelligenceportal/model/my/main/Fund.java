package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 我的 fund, in the ipOrmlite.db table "Fund".
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "Fund")
public class Fund
{
    @DatabaseField(generatedId = true)
    private int id;
}
