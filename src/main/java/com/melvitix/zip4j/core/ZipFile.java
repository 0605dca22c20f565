package com.melvitix.zip4j.core;

import com.melvitix.zip4j.exception.ZipException;
import com.melvitix.zip4j.model.FileHeader;
import com.melvitix.zip4j.model.ZipParameters;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A zip archive on disc, possibly password-protected: list, read and extract its entries, or add
 * files. Runs on the zip4j library.
 */
public class ZipFile {

	private final net.lingala.zip4j.core.ZipFile zipFile;

	public ZipFile(String zipPath) {
		this(new File(zipPath));
	}

	public ZipFile(File file) {
		try {
			zipFile = new net.lingala.zip4j.core.ZipFile(file);
		} catch (net.lingala.zip4j.exception.ZipException e) {
			// Only a null file is refused here; the archive is read later.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Charset of entry names in archives that do not flag them as UTF-8, such as "GBK".
	 */
	public void setFileNameCharset(String charset) throws ZipException {
		try {
			zipFile.setFileNameCharset(charset);
		} catch (net.lingala.zip4j.exception.ZipException e) {
			throw new ZipException(e.getMessage(), e);
		}
	}

	public boolean isValidZipFile() {
		return zipFile.isValidZipFile();
	}

	public boolean isEncrypted() throws ZipException {
		try {
			return zipFile.isEncrypted();
		} catch (net.lingala.zip4j.exception.ZipException e) {
			throw new ZipException(e.getMessage(), e);
		}
	}

	public void setPassword(char[] password) throws ZipException {
		try {
			zipFile.setPassword(password);
		} catch (net.lingala.zip4j.exception.ZipException e) {
			throw new ZipException(e.getMessage(), e);
		}
	}

	/**
	 * Every entry of the archive, in central-directory order.
	 */
	public List<FileHeader> getFileHeaders() throws ZipException {
		try {
			List<?> headers = zipFile.getFileHeaders();
			List<FileHeader> result = new ArrayList<FileHeader>();
			if (headers != null) {
				for (Object header : headers) {
					result.add(new FileHeader((net.lingala.zip4j.model.FileHeader) header));
				}
			}
			return result;
		} catch (net.lingala.zip4j.exception.ZipException e) {
			throw new ZipException(e.getMessage(), e);
		}
	}

	/**
	 * The decompressed (and decrypted) content of one entry.
	 */
	public InputStream getInputStream(FileHeader fileHeader) throws ZipException {
		try {
			return zipFile.getInputStream(fileHeader.getHeader());
		} catch (net.lingala.zip4j.exception.ZipException e) {
			throw new ZipException(e.getMessage(), e);
		}
	}

	/**
	 * Adds the files to the archive, creating it when it does not exist.
	 */
	public void addFiles(List<File> files, ZipParameters parameters) throws ZipException {
		try {
			zipFile.addFiles(new ArrayList<File>(files), parameters.getParameters());
		} catch (net.lingala.zip4j.exception.ZipException e) {
			throw new ZipException(e.getMessage(), e);
		}
	}

	public void extractAll(String destPath) throws ZipException {
		try {
			zipFile.extractAll(destPath);
		} catch (net.lingala.zip4j.exception.ZipException e) {
			throw new ZipException(e.getMessage(), e);
		}
	}
}
