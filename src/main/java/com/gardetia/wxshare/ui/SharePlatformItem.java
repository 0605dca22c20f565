/*
 * Data holder for one share target: a platform id, an icon resource id and a display name. Each is
 * read and written through a plain getter and setter pair with no checks or defaults beyond Java's
 * null and 0.
 */
package com.gardetia.wxshare.ui;

/**
 * 分享平台条目: 平台 id(ShareConstants 中的常量)、图标资源 id 与显示名称
 */
public class SharePlatformItem {
	/** 平台 id */
	private String platformId;
	/** 图标资源 id */
	private int platformIconResId;
	/** 平台名称 */
	private String platformName;

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public int getPlatformIconResId() {
		return platformIconResId;
	}

	public void setPlatformIconResId(int platformIconResId) {
		this.platformIconResId = platformIconResId;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
}
