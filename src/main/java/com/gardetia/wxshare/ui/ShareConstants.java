package com.gardetia.wxshare.ui;

/** 
 * 分享常量类。
 */
public class ShareConstants {
	/**微信好友*/
	public static final String PLATFORM_WECHAT = "wechat";
	/**微信朋友圈*/
	public static final String PLATFORM_WECHATMOMENTS = "wechatmements";
	/**微信收藏*/
	public static final String PLATFORM_WECHATFAVORITE = "wechatfavorite";
	
}
