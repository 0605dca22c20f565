package com.melvitix.zip4j.model;

/**
 * One entry of a zip archive, as listed by ZipFile.getFileHeaders.
 */
public class FileHeader {

	private final net.lingala.zip4j.model.FileHeader header;

	public FileHeader(net.lingala.zip4j.model.FileHeader header) {
		this.header = header;
	}

	public net.lingala.zip4j.model.FileHeader getHeader() {
		return header;
	}

	/** Path of the entry inside the archive, with "/" separators. */
	public String getFileName() {
		return header.getFileName();
	}

	public boolean isDirectory() {
		return header.isDirectory();
	}
}
