/*
 * Supplies the three step names for each registration or password-recovery flow, through one
 * lazily created shared instance.
 */
package com.ixlavik.intelligenceportal.utils.flow;

/**
 * 各注册、找回密码流程的步骤名称，供FlowLine显示
 */
public class FlowLineMessage {

	private static FlowLineMessage instance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized FlowLineMessage getInstance() {
		if (instance == null) {
			instance = new FlowLineMessage();
		}
		return instance;
	}

	/** 实名注册：填写信息、短信验证、设置密码 */
	public String[] getRegisterMessage() {
		// Each getter returns a fresh array, so a caller may change its copy without affecting
		// others. Every flow has exactly three steps.
		return new String[]{"填写信息", "验证手机", "设置密码"};
	}

	/** 市民卡NFC认证：读卡、短信验证、设置密码 */
	public String[] getNFCMessage() {
		return new String[]{"读取市民卡", "验证手机", "设置密码"};
	}

	/** 邀请码认证：填写邀请码、短信验证、设置密码 */
	public String[] getActAccount() {
		return new String[]{"填写邀请码", "验证手机", "设置密码"};
	}

	/** 运营商、银联、支付宝、人脸等第三方认证：身份认证、短信验证、设置密码 */
	public String[] getChinaUniconMessage() {
		return new String[]{"身份认证", "验证手机", "设置密码"};
	}

	/** 手持身份证照片认证：上传照片、填写信息、验证手机 */
	public String[] getUnderRegisterMessage() {
		return new String[]{"上传照片", "填写信息", "验证手机"};
	}

	/** 找回密码：验证身份、验证手机、重置密码 */
	public String[] getBackPasswordMessage() {
		return new String[]{"验证身份", "验证手机", "重置密码"};
	}
}
