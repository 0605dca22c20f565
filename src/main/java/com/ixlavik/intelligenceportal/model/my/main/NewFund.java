/*
 * Caches a fund balance and a bind status as string columns beside a generated id, through plain
 * accessors that do no checks.
 */
package com.ixlavik.intelligenceportal.model.my.main;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 公积金余额与绑定状态, 可缓存的 FundBalanceEntity. NewParseMyMain 以外键保存.
 */
@DatabaseTable(tableName = "NewFund")
public class NewFund {
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * The balance is kept as text; callers parse it if they need a number.
	 */
	@DatabaseField
	private String fundBalance;
	/**
	 * The bind status is a string, not a boolean; its values are whatever was stored.
	 */
	@DatabaseField
	private String fundBind;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFundBalance() {
		return fundBalance;
	}

	public void setFundBalance(String fundBalance) {
		this.fundBalance = fundBalance;
	}

	public String getFundBind() {
		return fundBind;
	}

	public void setFundBind(String fundBind) {
		this.fundBind = fundBind;
	}
}
