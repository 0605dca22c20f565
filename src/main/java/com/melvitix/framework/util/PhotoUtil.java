package com.melvitix.framework.util;

import android.content.Context;

import java.io.File;

/**
 * Owns the folder where pictures taken or picked for web pages are kept while in use.
 */
public class PhotoUtil {

	private static final String TAG = "PhotoUtil";
	private static final String PHOTO_DIR = "CSIIPhoto";
	private static PhotoUtil photoUtil;

	public static PhotoUtil getInstance() {
		if (photoUtil == null) {
			photoUtil = new PhotoUtil();
		}
		return photoUtil;
	}

	public File getImageCacheDir(Context context) {
		File dir = new File(context.getCacheDir(), PHOTO_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Deletes every file in the picture folder; the folder itself stays.
	 */
	public void clearImageCache(Context context) {
		File[] files = getImageCacheDir(context).listFiles();
		if (files == null) {
			return;
		}
		int count = 0;
		for (File file : files) {
			if (file.isFile() && file.delete()) {
				count++;
			}
		}
		WebLog.d(TAG, "clearImageCache---deleted:" + count);
	}
}
