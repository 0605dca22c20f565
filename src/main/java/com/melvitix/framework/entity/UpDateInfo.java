package com.melvitix.framework.entity;

/**
 * The client-update part of the ClientVersionQry reply, as UpdateUtil fills it for
 * UpdateManager.checkUpdate: whether an update exists (ClientUpdate), its hint, download URL and
 * version name, whether it is forced (ForceUpdate) and the tamper flag (InterpolatedFlag).
 */
public class UpDateInfo {
	private String IsUpdate;
	private String UpdateHint;
	private String UpdateUrl;
	private String UpdateVersionName;
	private String UpdateMode;
	private String InterpolatedFlag;

	public String getIsUpdate() {
		return IsUpdate;
	}
	public void setIsUpdate(String isUpdate) {
		IsUpdate = isUpdate;
	}
	public String getUpdateHint() {
		return UpdateHint;
	}
	public void setUpdateHint(String updateHint) {
		UpdateHint = updateHint;
	}
	public String getUpdateUrl() {
		return UpdateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		UpdateUrl = updateUrl;
	}
	public String getUpdateVersionName() {
		return UpdateVersionName;
	}
	public void setUpdateVersionName(String updateVersionName) {
		UpdateVersionName = updateVersionName;
	}
	public String getUpdateMode() {
		return UpdateMode;
	}
	public void setUpdateMode(String updateMode) {
		UpdateMode = updateMode;
	}
	public String getInterpolatedFlag() {
		return InterpolatedFlag;
	}
	public void setInterpolatedFlag(String interpolatedFlag) {
		InterpolatedFlag = interpolatedFlag;
	}
}
