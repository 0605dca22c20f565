package com.ixlavik.intelligenceportal.model.family;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 燃气户号基本信息.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "GasBaseInfoEntity")
public class GasBaseInfoEntity
{
    @DatabaseField(generatedId = true)
    private int ID;
}
