package com.ixlavik.intelligenceportal.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 交通违章; DataUtil.getTrafficDao reads this table.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "TrafficViolation")
public class TrafficViolation
{
    @DatabaseField(generatedId = true)
    private int ID;
}
