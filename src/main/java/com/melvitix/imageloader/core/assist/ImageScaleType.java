package com.melvitix.imageloader.core.assist;

/**
 * How a decoded image is scaled for its view (same values as Universal Image Loader's).
 */
public enum ImageScaleType {
	NONE, NONE_SAFE, IN_SAMPLE_POWER_OF_2, IN_SAMPLE_INT, EXACTLY, EXACTLY_STRETCHED;

	public com.nostra13.universalimageloader.core.assist.ImageScaleType toLoaderType() {
		return com.nostra13.universalimageloader.core.assist.ImageScaleType.valueOf(name());
	}
}
