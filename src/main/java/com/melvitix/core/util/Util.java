package com.melvitix.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers shared by the framework views.
 */
public class Util {

	/**
	 * Decodes an image from the app's assets. Returns null when the asset is missing or cannot be
	 * decoded.
	 */
	public static Bitmap getImageFromAssets(Context context, String fileName) {
		Bitmap image = null;
		InputStream is = null;
		try {
			is = context.getResources().getAssets().open(fileName);
			image = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			LogUtil.e("Util", "getImageFromAssets---" + fileName + ":" + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return image;
	}
}
