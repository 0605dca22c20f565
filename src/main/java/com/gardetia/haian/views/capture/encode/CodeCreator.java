/*
 * Builds a black-and-white QR code bitmap from text with ZXing and, when a logo is given, returns
 * a copy with the logo drawn over its centre. createQRCode encodes the text, copies the module
 * matrix into ARGB pixels and calls addLogo only for a non-null logo.
 */
package com.gardetia.haian.views.capture.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码生成(ZXing), 可在中心叠加 logo
 */
public class CodeCreator {

    /**
     * 生成二维码
     *
     * @param content 二维码内容
     * @param w       宽, 像素
     * @param h       高, 像素
     * @param logo    中心 logo, 可为 null
     */
    public static Bitmap createQRCode(String content, int w, int h, Bitmap logo) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 有 logo 时用最高纠错等级, 遮住的部分仍可识别
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        // MARGIN is the white quiet zone around the code, counted in modules; 1 keeps that border
        // narrow.
        hints.put(EncodeHintType.MARGIN, 1);

        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
        // The size is read back from the matrix rather than taken from w and h, because the writer
        // can return a larger matrix when the requested size is too small for the code.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Set bits become opaque black and clear bits opaque white.
                pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            bitmap = addLogo(bitmap, logo);
        }
        return bitmap;
    }

    /**
     * 把 logo 缩放到二维码宽度的 1/5 并画在中心
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A bitmap with any zero side returns src unchanged, which also keeps the scale below from
        // dividing by zero.
        if (srcWidth == 0 || srcHeight == 0 || logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // With a 500 px code and a 200 px logo, scale is 500 / 5 / 200 = 0.5, so the logo is drawn
        // 100 px wide. The same scale on both axes keeps its aspect ratio.
        float scale = srcWidth * 1.0f / 5 / logoWidth;
        // The drawing goes into a new bitmap; src is only read.
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        // Centres the scaled logo; with the numbers above its left edge lands at (500 - 100) / 2 =
        // 200 px.
        m.postTranslate((srcWidth - logoWidth * scale) / 2, (srcHeight - logoHeight * scale) / 2);
        canvas.drawBitmap(logo, m, null);
        return result;
    }
}
