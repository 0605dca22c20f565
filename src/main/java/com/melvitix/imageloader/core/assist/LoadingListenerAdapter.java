/*
 * Lets a listener written against the package's own ImageLoadingListener be handed to Universal
 * Image Loader. Each engine callback is passed straight through, and only the failure reason is
 * converted.
 */
package com.melvitix.imageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Passes Universal Image Loader's listener calls on to an ImageLoadingListener.
 */
public class LoadingListenerAdapter implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

	/**
	 * Not checked for null here; ImageLoader.loadImage creates an adapter only for a non-null
	 * listener.
	 */
	private final ImageLoadingListener listener;

	public LoadingListenerAdapter(ImageLoadingListener listener) {
		this.listener = listener;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		listener.onLoadingStarted(imageUri, view);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		// A null engine reason reaches the listener as UNKNOWN with no cause.
		listener.onLoadingFailed(imageUri, view, FailReason.from(failReason));
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		listener.onLoadingComplete(imageUri, view, loadedImage);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		listener.onLoadingCancelled(imageUri, view);
	}
}
