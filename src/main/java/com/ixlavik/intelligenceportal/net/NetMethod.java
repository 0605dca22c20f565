package com.ixlavik.intelligenceportal.net;

/** 网络访问方式 */
public class NetMethod
{

	/** 只使用缓存 */
	public static final int USE_CACHE_ONLY = 1;
	/** 先使用缓存, 再使用网络 */
	public static final int USE_CACHE_AND_NET = 2;
	/** 先使用网络, 网络失败后再使用缓存 */
	public static final int NO_NET_USE_CACHE = 3;
	/** 只使用网络 */
	public static final int USE_NO_CACHE = 4;

}
