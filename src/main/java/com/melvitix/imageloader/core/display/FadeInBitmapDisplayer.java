package com.melvitix.imageloader.core.display;

/**
 * Shows a loaded image by fading it in over the given milliseconds.
 */
public class FadeInBitmapDisplayer extends com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer {

	public FadeInBitmapDisplayer(int durationMillis) {
		super(durationMillis);
	}
}
