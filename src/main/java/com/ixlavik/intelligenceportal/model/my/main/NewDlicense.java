/*
 * Caches the driving-licence points value and its wording as two string columns beside a generated
 * id, through plain accessors.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 驾驶证记分, 可缓存的 DLicenseEntity. NewParseMyMain 以外键保存.
 */
@DatabaseTable(tableName = "NewDlicense")
public class NewDlicense {
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * The points value is kept as text, so no range or number check happens here.
	 */
	@DatabaseField
	private String integration;
	/**
	 * The wording that goes with the points value, stored as given.
	 */
	@DatabaseField
	private String integrationWords;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIntegration() {
		return integration;
	}

	public void setIntegration(String integration) {
		this.integration = integration;
	}

	public String getIntegrationWords() {
		return integrationWords;
	}

	public void setIntegrationWords(String integrationWords) {
		this.integrationWords = integrationWords;
	}
}
