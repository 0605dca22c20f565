/*
 * Records a data-source code on parsed entities, defaulting to network. isDataFromNet counts both
 * network (0) and cache-URL (2) as network data.
 */
package com.ixlavik.intelligenceportal.model;

/**
 * 可缓存的实体类，记录数据来源
 */
public class CacheableEntity {
	public static final int CACHE_DATA = 1;
	public static final int NET_DATA = 0;
	public static final int CACHE_URL_DATA = 2;
	// 数据来源
	private int cacheDataType = NET_DATA;

	public int getCacheDataType() {
		return cacheDataType;
	}

	public void setCacheDataType(int cacheDataType) {
		this.cacheDataType = cacheDataType;
	}

	public boolean isDataFromNet() {
		return cacheDataType == CACHE_URL_DATA || cacheDataType == NET_DATA;
	}

}
