package com.ixlavik.intelligenceportal.model.family;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 水费账户 (taskId 5 reply body); saveWater keeps one row per account.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "WaterEntity")
public class WaterEntity
{
    @DatabaseField(generatedId = true)
    private int ID;

    @DatabaseField
    private String account;

    public String getAccount()
    {
        return account;
    }
}
