package com.melvitix.imageloader.core.assist;

/**
 * Order in which queued image loads run.
 */
public enum QueueProcessingType {
	FIFO, LIFO;

	public com.nostra13.universalimageloader.core.assist.QueueProcessingType toLoaderType() {
		return com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(name());
	}
}
