package com.ixlavik.intelligenceportal.model.city.blood;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一个献血点 of a BloodPointerList.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "BloodBcpEntity")
public class BloodBcpEntity
{
    @DatabaseField(generatedId = true)
    private int ID;
}
