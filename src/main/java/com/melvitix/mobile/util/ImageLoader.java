/*
 * Decodes an image file on the calling thread and shows it in the view. A bounds-only pass reads
 * the file's size, a power-of-two sample size is picked from that size and the view's laid-out
 * size, and then the real decode runs. A file that cannot be decoded leaves the view unchanged.
 */
package com.melvitix.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows an image file in an ImageView, decoded no larger than the view needs.
 */
public class ImageLoader {

    private static final int DEFAULT_MAX_SIDE = 1024;

    public static void display(ImageView imageView, String path) {
        if (imageView == null || path == null) {
            return;
        }
        // A view with no size yet (0, before layout) falls back to 1024 per side.
        int maxWidth = imageView.getWidth() > 0 ? imageView.getWidth() : DEFAULT_MAX_SIDE;
        int maxHeight = imageView.getHeight() > 0 ? imageView.getHeight() : DEFAULT_MAX_SIDE;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample while halving once more would still reach the target size on either
        // side. For example, 4000x3000 into 1024x1024: sample 1 gives 4000/2 ≥ 1024, so the sample
        // becomes 2; then 4000/4 = 1000 and 3000/4 = 750, so the loop stops and the decode is
        // 2000x1500.
        while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
