package com.melvitix.zip4j.model;

/**
 * How files are added to an archive: compression method (0 store, 8 deflate) and level (1-9).
 */
public class ZipParameters {

	private final net.lingala.zip4j.model.ZipParameters parameters = new net.lingala.zip4j.model.ZipParameters();

	public net.lingala.zip4j.model.ZipParameters getParameters() {
		return parameters;
	}

	public void setCompressionMethod(int compressionMethod) {
		parameters.setCompressionMethod(compressionMethod);
	}

	public void setCompressionLevel(int compressionLevel) {
		parameters.setCompressionLevel(compressionLevel);
	}
}
