package com.gardetia.haian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

/**
 * Sizes banner images for the screen. Pictures are designed for a 1080 px wide screen:
 * operBitmap scales a picture by screen width / 1080 and heightCityAd gives the banner area's
 * height for the screen (38:75 of its width, the app's banner proportion).
 */
public class BitmapOper {

    private static final float DEFAULT_WIDTH = 1080f;

    private static BitmapOper instance;
    private int screenWidth;

    private BitmapOper(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
    }

    public static synchronized BitmapOper getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapOper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Height in pixels of the city banner area on this screen.
     */
    public int heightCityAd() {
        return screenWidth * 38 / 75;
    }

    /**
     * Returns the picture scaled by screen width / 1080, or the same picture on a 1080 px screen.
     */
    public Bitmap operBitmap(Bitmap bitmap) {
        if (bitmap == null || screenWidth <= 0 || screenWidth == (int) DEFAULT_WIDTH) {
            return bitmap;
        }
        float scale = screenWidth / DEFAULT_WIDTH;
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
