/*
 * Plain bean with two string properties, fundBalance and fundBind, exposed through getters and
 * setters with no other logic.
 */
package com.ixlavik.intelligenceportal.model.my.main;

public class FundBalanceEntity {
	private String fundBalance;
	private String fundBind;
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
