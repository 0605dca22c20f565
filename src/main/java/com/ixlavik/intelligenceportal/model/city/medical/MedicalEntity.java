package com.ixlavik.intelligenceportal.model.city.medical;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一条体检记录 of a Medical reply.
 * ORMLite table; the generated key lets DAO delete and update rows.
 */
@DatabaseTable(tableName = "MedicalEntity")
public class MedicalEntity
{
    @DatabaseField(generatedId = true)
    private int ID;
}
