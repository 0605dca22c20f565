/*
 * Bean holding social balance, bind flag and sbAccount as strings, plus a generated int id. Its
 * @DatabaseField annotations let it be stored as NewParseMyMain's foreign social field; with no
 * @DatabaseTable, OrmLite derives the table name from the class name.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;

public class NewSocial {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String socialBalance;
	@DatabaseField
	private String socialIsBind;
	@DatabaseField
	private String sbAccount;

	public String getSocialBalance() {
		return socialBalance;
	}

	public void setSocialBalance(String socialBalance) {
		this.socialBalance = socialBalance;
	}

	public String getSocialIsBind() {
		return socialIsBind;
	}

	public void setSocialIsBind(String socialIsBind) {
		this.socialIsBind = socialIsBind;
	}

	public String getSbAccount() {
		return sbAccount;
	}

	public void setSbAccount(String sbAccount) {
		this.sbAccount = sbAccount;
	}

	

}
