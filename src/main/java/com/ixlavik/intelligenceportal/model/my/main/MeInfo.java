/*
 * OrmLite-mapped row in table MeInfo holding one user's identity details as strings, with a
 * database-generated integer id as primary key. Each other field is a plain @DatabaseField column
 * named after the field, and the getters and setters only copy values in and out.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 我的 individual
 *
 */

@DatabaseTable(tableName = "MeInfo")
public class MeInfo {
	// realnamestate 0:未实名认证，1：已经实名认证

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String _user;
	@DatabaseField
	private String idNumber;
	@DatabaseField
	private String pictureId;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String citizenCard;
	/**
	 * Kept as a String, so checks against the states noted above must compare text such as "1",
	 * not integers.
	 */
	@DatabaseField
	private String realnamestate;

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

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idnumber) {
		this.idNumber = idnumber;
	}

	public String getPictureId() {
		return pictureId;
	}

	public void setPictureId(String pictureid) {
		this.pictureId = pictureid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String username) {
		this.userName = username;
	}

	public String getCitizenCard() {
		return citizenCard;
	}

	public void setCitizenCard(String citizencard) {
		this.citizenCard = citizencard;
	}

	public String getRealnamestate() {
		return realnamestate;
	}

	public void setRealnamestate(String realnamestate) {
		this.realnamestate = realnamestate;
	}

	

}
