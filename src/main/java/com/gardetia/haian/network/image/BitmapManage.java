/*
 * Bitmap helpers tied to a Context: decoding raw resources, converting bitmaps to and from PNG
 * bytes, and making thumbnails of an exact width and height. extractMiniThumb computes a starting
 * scale and hands off to transform. transform either centres an undersized source on a blank
 * canvas, or scales the source to cover the target and crops the middle.
 */
package com.gardetia.haian.network.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapManage {
    private Context context = null;

    public BitmapManage(Context context) {
        this.context = context;
    }

    /**
     * 通过资源id加载图片
     * 
     * @param resId 图片的id
     * @return Bitmap 根据id获取到的图片
     */
    public Bitmap LoadBitmap(int resId) {
        // The stream is closed in finally even when decoding throws, and a close failure is
        // ignored. The decoded bitmap is returned, or null for undecodable data.
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Bitmap转为byte[]
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect and the bytes keep full
        // detail and alpha.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 字节数组转为 Bitmap
     */
    public Bitmap Bytes2Bimap(byte[] b) {
        // An empty array gives null. A null array throws NullPointerException when its length is
        // read.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * 创建微缩图
     */
    public Bitmap extractMiniThumb(Bitmap source, int width, int height) {
        return extractMiniThumb(source, width, height, true);
    }

    /**
     * 将 Bitmap 根据传入的宽高进行缩放或者裁剪处理
     * 
     * @param recycle 为true时回收不再使用的原始位图
     */
    public Bitmap extractMiniThumb(Bitmap source, int width, int height, boolean recycle) {
        if (source == null) {
            return null;
        } else {
            // For landscape or square sources the shorter side is scaled to the target height; for
            // portrait sources it is scaled to the target width. For example, 800x600 to 200x100
            // gives 100 / 600.
            float scale = (float) (source.getWidth() >= source.getHeight() ? height : width) / (float) (source.getWidth() < source.getHeight() ? source
                    .getWidth() : source.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Passing false to transform selects its centring path for undersized sources.
            // transform also overwrites the matrix scale before using it.
            Bitmap miniThumb = transform(matrix, source, width, height, false);

            // 如果 transform 返回的对象并不是原始对象，则认为原始对象无用，可以执行回收操作
            if (recycle && miniThumb != source) {
                source.recycle();
            }

            return miniThumb;
        }
    }

    /**
     * 
     * @param scaler 变换矩阵
     * @param source 源位图
     * @param width 目标宽
     * @param height 目标高
     * @param recycle 为false且源位图小于目标尺寸时，将源位图居中绘制到目标位图中
     * @return 处理后的位图
     */
    public Bitmap transform(Matrix scaler, Bitmap source, int width, int height, boolean recycle) {

        int widthDiff = source.getWidth() - width;
        int heightDiff = source.getHeight() - height;

        // For example, a 100x50 source for a 200x100 target copies the whole source into the
        // destination rect (50, 25, 150, 75), leaving a transparent border.
        if (!recycle && (widthDiff < 0 || heightDiff < 0)) {
            // 执行裁剪操作
            Bitmap b1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b1);

            int x = Math.max(0, widthDiff / 2);
            int y = Math.max(0, heightDiff / 2);

            Rect srcRect = new Rect(x, y, Math.min(width, source.getWidth()) + x, y + Math.min(height, source.getHeight()));
            int dstx = (width - srcRect.width()) / 2;
            int dsty = (height - srcRect.height()) / 2;

            Rect dstRect = new Rect(dstx, dsty, width - dstx, height - dsty);
            canvas.drawBitmap(source, srcRect, dstRect, null);
            return b1;
        }

        float bitmapWidthF = source.getWidth();
        float bitmapHeightF = source.getHeight();
        float bitmapAspect = bitmapWidthF / bitmapHeightF;
        float viewAspect = (float) width / height;

        // The scale makes the source cover the target along its tighter side. For example, 800x600
        // for 200x100 takes the else branch with scale 200 / 800 = 0.25, giving 200x150.
        if (bitmapAspect > viewAspect) {
            // 源位图的宽高比例大于目标位图库高比例
            float scale = height / bitmapHeightF;
            // Scales from 0.9 to 1 inclusive skip resampling, and the unscaled source is cropped
            // directly.
            if (scale < .9F || scale > 1f) {
                scaler.setScale(scale, scale);
            } else {
                scaler = null;
            }
        } else {
            float scale = width / bitmapWidthF;
            if (scale < .9F || scale > 1f) {
                scaler.setScale(scale, scale);
            } else {
                scaler = null;
            }
        }

        // 缩放
        Bitmap b1;
        if (scaler != null) {
            b1 = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaler, true);
        } else {
            b1 = source;
        }

        // 裁剪
        int dx1 = Math.max(0, b1.getWidth() - width);
        int dy1 = Math.max(0, b1.getHeight() - height);

        Bitmap b2 = Bitmap.createBitmap(b1, dx1 / 2, dy1 / 2, width, height);

        // 释放缩放后的位图
        if (b1 != source) {
            // Only the intermediate scaled bitmap is recycled here. The source is left to the
            // caller, and extractMiniThumb handles it through its recycle flag.
            b1.recycle();
        }

        return b2;

    }

}
