/*
 * Wraps Universal Image Loader's display options in the package's own type. Callers set choices on
 * Builder, which passes each one to an engine builder at once. build packs them into an engine
 * options object, which ImageLoader reads through getLoaderOptions when displaying or loading an
 * image.
 */
package com.melvitix.imageloader.control;

import android.graphics.Bitmap;

import com.melvitix.imageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * How one image is shown: placeholder images, caching, scaling, delay and display effect. Built
 * with Builder on top of Universal Image Loader's options.
 */
public class DisplayImageOptions {

	private final com.nostra13.universalimageloader.core.DisplayImageOptions options;

	/**
	 * Private, so instances come only from Builder.build.
	 */
	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.options = options;
	}

	/**
	 * Package-private: only code in this package, such as ImageLoader, reaches the engine object.
	 */
	com.nostra13.universalimageloader.core.DisplayImageOptions getLoaderOptions() {
		return options;
	}

	public static class Builder {

		/**
		 * Each Builder owns one engine builder, so calling build twice yields two option objects
		 * with the same settings.
		 */
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		/** Image shown while loading. */
		public Builder showStubImage(int imageRes) {
			builder.showImageOnLoading(imageRes);
			return this;
		}

		public Builder showImageForEmptyUri(int imageRes) {
			builder.showImageForEmptyUri(imageRes);
			return this;
		}

		public Builder showImageOnFail(int imageRes) {
			builder.showImageOnFail(imageRes);
			return this;
		}

		public Builder cacheInMemory(boolean cacheInMemory) {
			builder.cacheInMemory(cacheInMemory);
			return this;
		}

		public Builder cacheOnDisc(boolean cacheOnDisc) {
			// The engine calls this disk caching; the value is passed on unchanged.
			builder.cacheOnDisk(cacheOnDisc);
			return this;
		}

		public Builder imageScaleType(ImageScaleType imageScaleType) {
			// Converted by constant name, so each value here must exist in the engine's enum of
			// the same name.
			builder.imageScaleType(imageScaleType.toLoaderType());
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			builder.bitmapConfig(bitmapConfig);
			return this;
		}

		public Builder delayBeforeLoading(int delayInMillis) {
			builder.delayBeforeLoading(delayInMillis);
			return this;
		}

		public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
			builder.resetViewBeforeLoading(resetViewBeforeLoading);
			return this;
		}

		public Builder displayer(BitmapDisplayer displayer) {
			builder.displayer(displayer);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(builder.build());
		}
	}
}
