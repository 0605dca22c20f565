/*
 * Encodes a Bitmap as PNG in memory and returns the bytes, optionally recycling the bitmap
 * afterwards.
 */
package com.gardetia.wxshare;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享工具
 */
public class WxUtil {

    /**
     * Bitmap 转为 PNG 字节数组(微信缩略图数据)
     *
     * @param bmp         图片
     * @param needRecycle 转换后是否回收 bmp
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect. The bitmap must not be recycled
        // before this call.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling after compress does not affect the result, because the encoded bytes are
            // already held in the stream.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
