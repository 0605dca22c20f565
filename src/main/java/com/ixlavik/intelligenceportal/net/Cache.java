package com.ixlavik.intelligenceportal.net;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One cached reply of the legacy network layer, in the ipOrmlite.db table "Cache". key is the MD5
 * that CacheManager computes and also the row key; time is when it was stored, in epoch
 * milliseconds, which cleanByTime compares against.
 */
@DatabaseTable(tableName = "Cache")
public class Cache {

	@DatabaseField(id = true)
	private String key;
	@DatabaseField
	private long time;

}
