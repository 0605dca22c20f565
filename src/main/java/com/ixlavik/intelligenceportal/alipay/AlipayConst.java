/*
 * Holds a single int constant shared by the Alipay payment code.
 */
package com.ixlavik.intelligenceportal.alipay;

public class AlipayConst {

	/**
	 * 检测安全支付服务是否可用标志
	 */
	public static final int SDK_CHECK_FLAG = 10;

}
