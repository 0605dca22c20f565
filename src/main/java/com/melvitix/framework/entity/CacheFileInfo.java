/*
 * Holds the metadata of one cached zip package as strings, all starting as "": name, length, MD5,
 * password, version, download URL and update flags. CacheManager fills it when a zip is stored and
 * compares the name, length and MD5 strings between database rows and files on disk.
 */
package com.melvitix.framework.entity;

public class CacheFileInfo {
	private String FileName = "";
	/**
	 * Byte count as a decimal string; CacheManager compares it by string equality, so "1024" and
	 * "01024" differ.
	 */
	private String FileLenth = "";
	/**
	 * Checked by exact string comparison in CacheManager.initWebCache, so its case must match
	 * between the two sources.
	 */
	private String FileMD5 = "";
	/**
	 * Passed to the zip reader when an entry of this package is opened.
	 */
	private String FilePassword = "";
	/**
	 * initWebCache copies this value from the database row onto the matching info read from disk.
	 */
	private String FileVersion = "";
	private String FileDownloadUrl = "";
	private String FileUpdateStatus = "";
	private String FileForceUpdateStatus="";
	private String ZipUpdate = "";
	private String ZipForceUpdate = "";

	public String getFileName() {
		return FileName;
	}
	public String getZipForceUpdate() {
		return ZipForceUpdate;
	}
	public void setZipForceUpdate(String zipForceUpdate) {
		ZipForceUpdate = zipForceUpdate;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public String getFileLenth() {
		return FileLenth;
	}
	public void setFileLenth(String fileLenth) {
		// Appending "" means a null argument is stored as the text "null", not as null.
		FileLenth = fileLenth+"";
	}
	public String getFileMD5() {
		return FileMD5;
	}
	public void setFileMD5(String fileMD5) {
		FileMD5 = fileMD5;
	}
	public String getFilePassword() {
		return FilePassword;
	}
	public void setFilePassword(String filePassword) {
		FilePassword = filePassword;
	}
	public String getFileVersion() {
		return FileVersion;
	}
	public void setFileVersion(String fileVersion) {
		FileVersion = fileVersion;
	}
	public String getFileDownloadUrl() {
		return FileDownloadUrl;
	}
	public void setFileDownloadUrl(String fileDownloadUrl) {
		FileDownloadUrl = fileDownloadUrl;
	}
	public String getFileUpdateStatus() {
		return FileUpdateStatus;
	}
	public void setFileUpdateStatus(String fileUpdateStatus) {
		FileUpdateStatus = fileUpdateStatus;
	}
	public String getFileForceUpdateStatus() {
		return FileForceUpdateStatus;
	}
	public void setFileForceUpdateStatus(String fileForceUpdateStatus) {
		FileForceUpdateStatus = fileForceUpdateStatus;
	}
	public String getZipUpdate() {
		return ZipUpdate;
	}
	public void setZipUpdate(String zipUpdate) {
		ZipUpdate = zipUpdate;
	}
}
