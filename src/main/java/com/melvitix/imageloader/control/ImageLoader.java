package com.melvitix.imageloader.control;

import android.widget.ImageView;

import com.melvitix.imageloader.core.assist.ImageLoadingListener;
import com.melvitix.imageloader.core.assist.LoadingListenerAdapter;

/**
 * Loads images into views or for listeners, with memory and disc caches. Runs on Universal Image
 * Loader's engine; init must be called once before the first load.
 */
public class ImageLoader {

	private static volatile ImageLoader instance;

	private final com.nostra13.universalimageloader.core.ImageLoader loader =
			com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	/**
	 * Only the first configuration takes effect; later calls are ignored by the engine.
	 */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		loader.init(configuration.getLoaderConfiguration());
	}

	public boolean isInited() {
		return loader.isInited();
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		loader.displayImage(uri, imageView, options == null ? null : options.getLoaderOptions());
	}

	public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
		loader.loadImage(uri, options == null ? null : options.getLoaderOptions(),
				listener == null ? null : new LoadingListenerAdapter(listener));
	}

	public void clearMemoryCache() {
		loader.clearMemoryCache();
	}

	public void clearDiscCache() {
		loader.clearDiskCache();
	}
}
