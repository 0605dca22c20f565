package com.melvitix.imageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Progress of one image load. Called on the main thread.
 */
public interface ImageLoadingListener {

	public void onLoadingStarted(String imageUri, View view);

	public void onLoadingFailed(String imageUri, View view, FailReason failReason);

	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	public void onLoadingCancelled(String imageUri, View view);
}
