/*
 * Lists the titles of the registration types in a fixed order, where each title's position is its
 * type code, from one lazily created shared instance.
 */
package com.ixlavik.intelligenceportal.utils.register;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证注册方式的标题，下标即register_type
 */
public class RegisterType {

	private static RegisterType instance;

	public static synchronized RegisterType getIntance() {
		if (instance == null) {
			instance = new RegisterType();
		}
		return instance;
	}

	/**
	 * 0社保、1公积金、2个税、3户口簿、4车辆、5电话、6市民卡、7市民卡NFC、8手持身份证照片
	 */
	public List<String> setRegisterTitleList() {
		// Builds a new list on every call. Positions 0 to 8 are the type codes, so the order
		// matters.
		List<String> list = new ArrayList<String>();
		list.add("社保认证");
		list.add("公积金认证");
		list.add("个税认证");
		list.add("户口簿认证");
		list.add("车辆认证");
		list.add("电话认证");
		list.add("市民卡认证");
		list.add("市民卡NFC认证");
		list.add("手持身份证照片认证");
		return list;
	}
}
