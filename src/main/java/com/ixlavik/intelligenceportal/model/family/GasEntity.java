package com.ixlavik.intelligenceportal.model.family;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 燃气账户 (taskId 10 reply body); saveGas keeps one row per account.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "GasEntity")
public class GasEntity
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
