/*
 * Supplies the privacy-agreement label and the prompt shown while it is not accepted.
 */
package com.ixlavik.intelligenceportal.utils.register;

/**
 * 注册协议的文字
 */
public class RegisterUtil {

	/** 协议勾选框旁的文字，点击打开隐私协议 */
	public static String getRegisterDeal() {
		return "我已阅读并同意《隐私协议》";
	}

	/** 未勾选协议时的提示 */
	public static String getRegisterDealTip() {
		return "请先阅读并同意《隐私协议》";
	}
}
