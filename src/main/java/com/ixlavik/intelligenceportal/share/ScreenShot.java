/*
 * Captures an activity's window as a bitmap by rendering its decor view into the drawing cache and
 * clipping the result to the display size. The two masking variants paint solid black rectangles
 * over the given views directly on the cached bitmap, crop off the status-bar height, and write
 * the result through FileOperator under one fixed name in the screenshot directory. ShareUtil
 * calls the masking variants before a dynamic share and later uploads the file by that same name.
 * Every method releases the drawing cache after cropping and returns the cropped bitmap.
 */
package com.ixlavik.intelligenceportal.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.ixlavik.intelligenceportal.utils.FileOperator;

import java.io.File;

public class ScreenShot {

	/**
	 * Every masked capture writes under this one directory and file name.
	 */
	static String screenShotDir = FileOperator.fileScreenShot;
	static String screenShotFileName = FileOperator.fileScreenShotName;

	// 获取指定Activity的屏幕截图
	public static Bitmap takeScreenShot(Activity activity) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		// Enabling and building the cache renders the decor view; getDrawingCache returns that
		// rendering. destroyDrawingCache runs only after createBitmap has read from b1.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setAntiAlias(true);

		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		int w = b1.getWidth();
		int h = b1.getHeight();
		// Clamps the crop to the display. For example, a 1080x2340 cache on a 1080x2200 display
		// keeps the top-left 1080x2200 region.
		if (w > width) {
			w = width;
		}
		if (h > height) {
			h = height;
		}
		Bitmap b = Bitmap.createBitmap(b1, 0, 0, w, h);
		view.destroyDrawingCache();
		return b;
	}

	// 获取屏幕截图，遮盖指定的View并写入文件
	public static Bitmap takeScreenShot(Activity activity, View[] hideView) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		// The Canvas wraps the cached bitmap itself, so the black rectangles become part of the
		// capture.
		Canvas canvas = new Canvas(b1);

		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setAntiAlias(true);

		for (int i = 0; i < hideView.length; i++) {
			int position[] = new int[2];
			// Each view's screen coordinates are used directly as bitmap coordinates. For example,
			// a 200x80 view at (40, 300) is filled black from (40, 300) to (240, 380).
			hideView[i].getLocationOnScreen(position);
			canvas.drawRect(position[0], position[1], position[0]
					+ hideView[i].getWidth(),
					position[1] + hideView[i].getHeight(), mPaint);
		}

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible display frame is taken as the status-bar height.
		int statusBarHeight = frame.top;

		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		int w = b1.getWidth();
		int h = b1.getHeight();
		if (w > width) {
			w = width;
		}
		if (h > height) {
			h = height;
		}
		// Skips statusBarHeight rows at the top and shortens the height by the same amount. For
		// example, with h=2200 and a status bar of 60, rows 60 to 2199 are kept, a height of 2140.
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, w, h
				- statusBarHeight);
		view.destroyDrawingCache();

		// Creates the directory before writeIntofile stores the bitmap under screenShotFileName.
		File file = new File(screenShotDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 写入到文件
		FileOperator fileOptr = FileOperator.getInstance();
		// 写入文件
		fileOptr.writeIntofile(activity, b, screenShotFileName);
		return b;
	}

	// 补齐下框
	public static Bitmap takeScreenShotDown(Activity activity, View[] hideView,
			View[] hideViewDown) {
		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		Canvas canvas = new Canvas(b1);

		Paint mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setAntiAlias(true);

		for (int i = 0; i < hideView.length; i++) {
			int position[] = new int[2];
			hideView[i].getLocationOnScreen(position);
			// Unlike the two-argument variant, each rectangle runs from the view's top edge down
			// to the bottom of the bitmap, not just the view's own height.
			canvas.drawRect(position[0], position[1], position[0]
					+ hideView[i].getWidth(), b1.getHeight(), mPaint);
		}

		// 补齐下框
		int[] location = new int[2];
		int[] locationWidth = new int[2];
		// hideViewDown needs at least two views. Element 0 gives the vertical start (its bottom
		// edge) and element 1 gives the horizontal span. For example, with [0] at y=500 and height
		// 100, and [1] at x=0 and width 1080, black fills (0, 600) to (1080, bitmap bottom).
		hideViewDown[0].getLocationOnScreen(location);
		hideViewDown[1].getLocationOnScreen(locationWidth);
		canvas.drawRect(locationWidth[0], location[1]
				+ hideViewDown[0].getHeight(), locationWidth[0]
				+ hideViewDown[1].getWidth(), b1.getHeight(), mPaint);

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		int w = b1.getWidth();
		int h = b1.getHeight();
		if (w > width) {
			w = width;
		}
		if (h > height) {
			h = height;
		}
		// Uses the same status-bar crop and size clamping as the masked variant above.
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, w, h
				- statusBarHeight);
		view.destroyDrawingCache();

		File file = new File(screenShotDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// 写入到文件
		FileOperator fileOptr = FileOperator.getInstance();
		// 写入文件
		fileOptr.writeIntofile(activity, b, screenShotFileName);
		return b;
	}
}
