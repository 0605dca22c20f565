/*
 * Wraps Universal Image Loader's configuration. Builder passes most settings to an engine builder
 * as soon as they are set, but holds the disc cache choices back until build, which picks either a
 * caller's cache or a file-count limit. The result reaches the engine only through
 * getLoaderConfiguration, which ImageLoader.init passes on.
 */
package com.melvitix.imageloader.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvitix.imageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Settings of the image loader: sizes, threads, caches and downloader. Built with Builder on top
 * of Universal Image Loader's configuration.
 */
public class ImageLoaderConfiguration {

	private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

	private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	com.nostra13.universalimageloader.core.ImageLoaderConfiguration getLoaderConfiguration() {
		return configuration;
	}

	public static class Builder {

		private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;
		private DiskCache discCache;
		private Bitmap.CompressFormat compressFormat;
		/**
		 * -1 marks that no quality was chosen; build applies a quality only when it is 0 or more.
		 */
		private int compressQuality = -1;
		/**
		 * 0 means no limit was asked for; build passes the count on only when it is positive.
		 */
		private int discCacheFileCount = 0;

		public Builder(Context context) {
			builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
		}

		public Builder memoryCacheExtraOptions(int maxImageWidthForMemoryCache, int maxImageHeightForMemoryCache) {
			builder.memoryCacheExtraOptions(maxImageWidthForMemoryCache, maxImageHeightForMemoryCache);
			return this;
		}

		/**
		 * Images saved to the disc cache are at most this size and are re-encoded in the given
		 * format and quality.
		 */
		public Builder discCacheExtraOptions(int maxImageWidthForDiscCache, int maxImageHeightForDiscCache,
				Bitmap.CompressFormat compressFormat, int compressQuality, BitmapProcessor processorForDiscCache) {
			builder.diskCacheExtraOptions(maxImageWidthForDiscCache, maxImageHeightForDiscCache, processorForDiscCache);
			// Format and quality are only stored here; build applies them only to a cache given
			// through discCache that extends BaseDiskCache.
			this.compressFormat = compressFormat;
			this.compressQuality = compressQuality;
			return this;
		}

		public Builder threadPoolSize(int threadPoolSize) {
			builder.threadPoolSize(threadPoolSize);
			return this;
		}

		public Builder threadPriority(int threadPriority) {
			builder.threadPriority(threadPriority);
			return this;
		}

		public Builder denyCacheImageMultipleSizesInMemory() {
			builder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType tasksProcessingType) {
			// Mapped to the engine's enum by constant name, FIFO to FIFO and LIFO to LIFO.
			builder.tasksProcessingOrder(tasksProcessingType.toLoaderType());
			return this;
		}

		/**
		 * Limits the default disc cache to this many files; a cache given through discCache keeps
		 * its own rules.
		 */
		public Builder discCacheFileCount(int maxFileCount) {
			this.discCacheFileCount = maxFileCount;
			return this;
		}

		public Builder discCache(DiskCache discCache) {
			this.discCache = discCache;
			return this;
		}

		public Builder imageDownloader(ImageDownloader imageDownloader) {
			builder.imageDownloader(imageDownloader);
			return this;
		}

		public ImageLoaderConfiguration build() {
			// A cache given by the caller wins: when both discCache and discCacheFileCount are
			// set, the count is ignored.
			if (discCache != null) {
				// Only BaseDiskCache subclasses take a format and quality; any other DiskCache is
				// passed on as it is.
				if (discCache instanceof BaseDiskCache) {
					if (compressFormat != null) {
						((BaseDiskCache) discCache).setCompressFormat(compressFormat);
					}
					if (compressQuality >= 0) {
						((BaseDiskCache) discCache).setCompressQuality(compressQuality);
					}
				}
				builder.diskCache(discCache);
			} else if (discCacheFileCount > 0) {
				// Reached only when there is no caller's cache and the count is positive; a count
				// of 200, for example, lets the engine keep its own disc cache to at most 200
				// files.
				builder.diskCacheFileCount(discCacheFileCount);
			}
			return new ImageLoaderConfiguration(builder.build());
		}
	}
}
