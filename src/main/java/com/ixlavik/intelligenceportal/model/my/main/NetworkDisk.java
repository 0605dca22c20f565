/*
 * OrmLite-mapped row in table NetworkDisk with a generated integer id, a _user string and string
 * columns for medicalReport, creditFile, cloudAlbum, contacts, status, usedSize and size.
 * cloudWords and cloudCap carry no @DatabaseField, so OrmLite neither stores nor loads them; they
 * live only on the in-memory object and are null after a reload. NewParseMyMain holds one as an
 * auto-created, auto-refreshed foreign field, and YunXiangEntity wraps one.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 网盘model
 *
 */

@DatabaseTable(tableName = "NetworkDisk")
public class NetworkDisk {

	/**
	 * generatedId makes the database assign this value on insert; an object that has not been
	 * saved keeps the Java default 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String _user;
	@DatabaseField
	private String medicalReport;
	@DatabaseField
	private String creditFile;
	@DatabaseField
	private String cloudAlbum;
	@DatabaseField
	private String contacts;
	@DatabaseField
	private String status;
	/**
	 * Sizes are stored as text, so any arithmetic on usedSize or size needs parsing first.
	 */
	@DatabaseField
	private String usedSize;
	@DatabaseField
	private String size;
	private String cloudWords;
	private String cloudCap;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String get_user() {
		return _user;
	}

	public void set_user(String _user) {
		this._user = _user;
	}

	public String getMedicalReport() {
		return medicalReport;
	}

	public void setMedicalReport(String medicalReport) {
		this.medicalReport = medicalReport;
	}

	public String getCreditFile() {
		return creditFile;
	}

	public void setCreditFile(String creditFile) {
		this.creditFile = creditFile;
	}

	public String getCloudAlbum() {
		return cloudAlbum;
	}

	public void setCloudAlbum(String cloudAlbum) {
		this.cloudAlbum = cloudAlbum;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUsedSize() {
		return usedSize;
	}

	public void setUsedSize(String usedSize) {
		this.usedSize = usedSize;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCloudWords() {
		return cloudWords;
	}

	public void setCloudWords(String cloudWords) {
		this.cloudWords = cloudWords;
	}

	public String getCloudCap() {
		return cloudCap;
	}

	public void setCloudCap(String cloudCap) {
		this.cloudCap = cloudCap;
	}

	
}
