/*
 * Holds only an ORMLite-generated id, assigned on insert and 0 before it, so another row can refer
 * to this one.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * "我的"首页的计数部分. NewParseMyMain 以外键保存, 故只带生成的 id.
 */
@DatabaseTable(tableName = "NewCount")
public class NewCount {
	@DatabaseField(generatedId = true)
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
