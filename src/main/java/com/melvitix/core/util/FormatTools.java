package com.melvitix.core.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Conversions between bitmaps, drawables and Base64 text.
 */
public class FormatTools {

	private static FormatTools tools;

	public static FormatTools getInstance() {
		if (tools == null) {
			tools = new FormatTools();
		}
		return tools;
	}

	/**
	 * Returns null for a null bitmap.
	 */
	@SuppressWarnings("deprecation")
	public Drawable Bitmap2Drawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(bitmap);
	}

	/**
	 * PNG-encodes the bitmap and returns it as single-line Base64, or "" for a null bitmap.
	 */
	public String bitmaptoString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
