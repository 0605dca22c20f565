package com.ixlavik.intelligenceportal.model.family;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 水费户号基本信息.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "WaterBaseInfoEntity")
public class WaterBaseInfoEntity
{
    @DatabaseField(generatedId = true)
    private int ID;
}
