/*
 * Reads a photo's EXIF orientation tag so callers know how far to rotate the decoded image.
 */
package com.ixlavik.intelligenceportal.cropimg;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * 图片工具
 */
public class UtilImage {

	/**
	 * 照片EXIF中记录的拍摄方向，换算成需要顺时针旋转的角度（0、90、180、270）。读不到时返回0。
	 */
	public static int getExifRotation(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			// A missing tag reads as ORIENTATION_NORMAL, so it ends in the default case as 0;
			// flipped or transposed values also give 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			// An unreadable file gives 0, the same as an upright photo.
			e.printStackTrace();
			return 0;
		}
	}
}
