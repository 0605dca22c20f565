/*
 * Crops a camera picture to the on-screen preview area and turns it upright, and picks a camera
 * preview size. setScreenInfo must run first: it stores the screen and preview rectangles in
 * static fields that capturePhoto and capturePhotoFront read. Those methods throw
 * NullPointerException while either rectangle is unset. Both capture methods overwrite cRect with
 * the incoming bitmap's bounds. All of this state is static and shared by every caller.
 */
package com.ixlavik.intelligenceportal.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.List;

public class TakePhotoUtil {
    private static Rect cRect;
    private static Rect sRect;
    private static Rect pRect;

    public static Rect getcRect() {
        return cRect;
    }

    public static void setcRect(Rect rect) {
        TakePhotoUtil.cRect = rect;
    }

    public static Rect getsRect() {
        return sRect;
    }

    public static void setsRect(Rect rect) {
        TakePhotoUtil.sRect = rect;
    }

    public static Rect getpRect() {
        return pRect;
    }

    public static void setpRect(Rect rect) {
        TakePhotoUtil.pRect = rect;
    }

    private static double widthScale;
    private static double heightScale;

    public static void setScreenInfo(Rect screen, Rect preview) {

        setsRect(screen);
        setpRect(preview);
        widthScale = (double) preview.width() / (double) screen.width();
        heightScale = (double) preview.height() / (double) screen.height();
    }

    /**
     * The requested size is raised to at least 480 by 320 and then grown by 1.5, e.g. 480x320
     * gives a 720x480 target with ratio 1.5. Sizes within 0.05 of that ratio win by nearest
     * height, and only if none qualifies does nearest height alone decide. A null or empty list
     * gives null. When two heights are equally close, the earlier size is kept.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.05;
        final double MAX_DOWNSIZE = 1.5;

        if (h < 320) {
            h = 320;
        }

        if (w < 480) {
            w = 480;
        }

        int targetHeight = (int) ((double) h * MAX_DOWNSIZE);
        int targetWidth = (int) ((double) w * MAX_DOWNSIZE);
        double targetRatio = (double) targetWidth / (double) targetHeight;
        if (sizes == null) {
            return null;
        } else {
            Camera.Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;

            // 先找宽高比接近的尺寸中高度最接近的
            for (Camera.Size size : sizes) {
                double ratio = (double) size.width / (double) size.height;
                if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE && (double) Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = (double) Math.abs(size.height - targetHeight);
                }
            }

            // 没有比例接近的，则只按高度取最接近的
            if (optimalSize == null) {
                minDiff = Double.MAX_VALUE;
                for (Camera.Size size : sizes) {
                    if ((double) Math.abs(size.height - targetHeight) < minDiff) {
                        optimalSize = size;
                        minDiff = (double) Math.abs(size.height - targetHeight);
                    }
                }
            }

            return optimalSize;
        }

    }


    public static Bitmap capturePhotoFront(Bitmap bmp) {

        int bWidth = bmp.getWidth();
        int bHeight = bmp.getHeight();

        cRect = new Rect();
        cRect.left = 0;
        cRect.top = 0;
        cRect.right = bWidth;
        cRect.bottom = bHeight;

        int pWidth = pRect.width();
        int pHeight = pRect.height();

        // The region starts at x = pRect.top and y = screen width minus pRect.right, and it is
        // pHeight wide and pWidth tall. This maps the preview rectangle into a frame lying
        // sideways to the screen, so it must fit inside the scaled bitmap or getPixels throws
        // IllegalArgumentException.
        int top = sRect.width() - pRect.width() - pRect.left;
        int left = pRect.top;

        // Width and height are swapped: the bitmap becomes screen-height wide and screen-width
        // tall.
        Bitmap bmp1 = Bitmap.createScaledBitmap(bmp, sRect.height(), sRect.width(), true);
        Bitmap.Config bConfig = bmp.getConfig();
        System.out.println("-->--" + bConfig);
        Bitmap bmp2 = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);

        int[] p1 = new int[pWidth * pHeight];
        int[] p2 = new int[pWidth * pHeight];

        // The stride is pHeight, so p1[i*pHeight + j] holds row i, column j of the region.
        bmp1.getPixels(p1, 0, pHeight, left, top, pHeight, pWidth);

        // 旋转并水平翻转像素
        for (int i = 0; i < pWidth; i++) {
            for (int j = pHeight - 1; j >= 0; j--) {
                int x1 = i * pHeight + j;
                int p1Int = p1[x1];

                // Source row i, column j lands in output row pHeight-1-j, column pWidth-1-i, a
                // quarter turn plus a mirror. E.g. with pWidth 2 and pHeight 3, source (0,0) goes
                // to index 1 + 2*2 = 5, the bottom-right pixel.
                int x2 = (pWidth - i - 1) + (pHeight - j - 1) * pWidth;
                try {
                    p2[x2] = p1Int;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        bmp2 = Bitmap.createBitmap(p2, pWidth, pHeight, Bitmap.Config.ARGB_8888);

        return bmp2;
    }

    public static Bitmap capturePhoto(Bitmap bmp) {
        int bWidth = bmp.getWidth();
        int bHeight = bmp.getHeight();

        cRect = new Rect();
        cRect.left = 0;
        cRect.top = 0;
        cRect.right = bWidth;
        cRect.bottom = bHeight;

        int pWidth = pRect.width();
        int pHeight = pRect.height();

        // This is the same region mapping and sideways scaling as capturePhotoFront.
        int top = sRect.width() - pRect.width() - pRect.left;
        int left = pRect.top;

        Bitmap bmp1 = Bitmap.createScaledBitmap(bmp, sRect.height(), sRect.width(), true);
        Bitmap.Config bConfig = bmp.getConfig();
        System.out.println("-->--" + bConfig);

        Bitmap bmp2 = Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888);

        int[] p1 = new int[pWidth * pHeight];
        int[] p2 = new int[pWidth * pHeight];

        bmp1.getPixels(p1, 0, pHeight, left, top, pHeight, pWidth);

        // 旋转像素
        for (int i = 0; i < pWidth; i++) {
            for (int j = 0; j < pHeight; j++) {
                int x1 = i * pHeight + j;
                int p1Int = p1[x1];

                // Source row i, column j lands in output row j, column pWidth-1-i, a clockwise
                // quarter turn. E.g. with pWidth 2 and pHeight 3, source (0,0) goes to index 1,
                // the top-right pixel.
                int x2 = (pWidth - i - 1) + (j * pWidth);
                try {
                    p2[x2] = p1Int;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        bmp2 = Bitmap.createBitmap(p2, pWidth, pHeight, Bitmap.Config.ARGB_8888);

        return bmp2;
    }

    public static Bitmap convertBmp(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors the image left to right while keeping its width and height.
        matrix.postScale(-1, 1);
        bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
        return bmp;
    }
}
