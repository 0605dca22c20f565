/*
 * Builds black-and-white QR code bitmaps from text with ZXing. The encoder's matrix has its white
 * border trimmed by deleteWhite and is painted pixel by pixel. It is then scaled back to the
 * requested size, so a non-null result is always width by height.
 */
package com.ixlavik.intelligenceportal.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Builds QR code bitmaps with ZXing, with the quiet-zone border trimmed.
 */
public class CreateQRCode {
    /** 未指定尺寸时的边长, 像素 */
    private static final int DEFAULT_SIZE = 400;

    public static Bitmap createImage(String text) {
        return createImage(text, DEFAULT_SIZE, DEFAULT_SIZE);
    }

    /**
     * 生成二维码图片, 去掉白边后缩放到要求的尺寸. 内容为空或编码失败时返回 null.
     */
    public static Bitmap createImage(String text, int width, int height) {
        if (text == null || "".equals(text)) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // The hint encodes the text as UTF-8 so non-ASCII characters survive.
            BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            // The encoder pads the matrix to the requested size with a white margin. Trimming it
            // makes the code fill the bitmap after scaling.
            bitMatrix = deleteWhite(bitMatrix);
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Set modules become opaque black and others opaque white, in row-major order
                    // to match setPixels with stride w.
                    pixels[y * w + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            if (w != width || h != height) {
                // Filtering is off so the scaled modules keep hard edges and do not blur into
                // grey.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 去掉码图四周的空白, 返回只含有效区域(含黑点的最小矩形)的矩阵
     */
    public static BitMatrix deleteWhite(BitMatrix matrix) {
        // The rectangle is {left, top, width, height} of the set bits. It is null when no bit is
        // set, and in that case the matrix is returned unchanged.
        int[] rec = matrix.getEnclosingRectangle();
        if (rec == null) {
            return matrix;
        }
        int resWidth = rec[2];
        int resHeight = rec[3];
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                // The offsets shift the trimmed area to the origin. For example, with left 30 and
                // top 30, source bit (30,30) becomes (0,0).
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }
}
