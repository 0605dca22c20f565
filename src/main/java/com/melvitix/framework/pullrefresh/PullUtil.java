package com.melvitix.framework.pullrefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images, animation and sizes of the pull-to-refresh views, which ship their pictures as assets.
 */
public class PullUtil {

	/**
	 * Decodes an asset drawn for a 2.0 density screen and scales it to this screen. Returns null
	 * when the asset is missing.
	 */
	public static Bitmap getAssetsZoomBitmap(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null) {
				return null;
			}
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			float scale = metrics.density / 2.0f;
			int width = Math.max(1, (int) (bitmap.getWidth() * scale));
			int height = Math.max(1, (int) (bitmap.getHeight() * scale));
			if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
				return bitmap;
			}
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (IOException e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * One turn a second about the centre, repeated until cleared.
	 */
	public static Animation getRotateAnim() {
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.RESTART);
		animation.setFillAfter(true);
		return animation;
	}

	public static int getDp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
