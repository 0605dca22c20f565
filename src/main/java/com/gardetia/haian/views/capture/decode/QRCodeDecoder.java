/*
 * Turns a bitmap into the text of the first code ZXing finds in it. decode scales the picture down
 * and turns its pixels into a luminance source. It then makes up to four attempts and stops at the
 * first result: hybrid binarizer, global histogram binarizer, inverted luminance, then the
 * pure-barcode reader. Both readers get their hints once in the constructor, and each attempt
 * resets the reader it used before the next one starts.
 */
package com.gardetia.haian.views.capture.decode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a QR code (or a common barcode) in a picture with ZXing.
 */
public class QRCodeDecoder {

    /**
     * Longest side, in pixels, that a picture is decoded at, so the pixel array never holds more
     * than 1600 x 1600 ints.
     */
    private static final int MAX_SIDE = 1600;

    /**
     * Used by the first three attempts in decode; pureReader only runs when they all fail.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /** Reads a picture that holds only the code (a screenshot or a saved image), which the detector can misread. */
    private final MultiFormatReader pureReader = new MultiFormatReader();

    public QRCodeDecoder() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.ITF);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER makes ZXing search more thoroughly at the cost of speed.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        // Copies every hint above and adds PURE_BARCODE, so the two readers differ only in that
        // one hint.
        Map<DecodeHintType, Object> pureHints = new EnumMap<>(hints);
        pureHints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        pureReader.setHints(pureHints);
    }

    /**
     * The text of the code in bitmap, or null when the picture holds none that can be read.
     * Large pictures are scaled down first.
     */
    public String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap source = scaleDown(bitmap);
        int width = source.getWidth();
        int height = source.getHeight();
        // One ARGB int per pixel; a 1600 x 1200 picture gives 1,920,000 ints.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource luminance = new RGBLuminanceSource(width, height, pixels);
        Result result = tryDecode(new BinaryBitmap(new HybridBinarizer(luminance)));
        if (result == null) {
            // GlobalHistogramBinarizer uses one threshold for the whole picture, which can succeed
            // where the hybrid binarizer's local thresholds fail.
            result = tryDecode(new BinaryBitmap(new GlobalHistogramBinarizer(luminance)));
        }
        if (result == null) {
            // Inverting swaps dark and light, so a light code on a dark background can be read.
            result = tryDecode(new BinaryBitmap(new HybridBinarizer(luminance.invert())));
        }
        if (result == null) {
            // The last attempt, and the only one made with pureReader.
            result = tryDecode(pureReader, new BinaryBitmap(new HybridBinarizer(luminance)));
        }
        return result == null ? null : result.getText();
    }

    private Result tryDecode(BinaryBitmap binaryBitmap) {
        return tryDecode(reader, binaryBitmap);
    }

    /**
     * NotFoundException means no code was found and turns into null. The reset in finally runs
     * whether or not a result came back, so the next attempt starts without leftover state.
     */
    private static Result tryDecode(MultiFormatReader reader, BinaryBitmap binaryBitmap) {
        try {
            return reader.decodeWithState(binaryBitmap);
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static Bitmap scaleDown(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.max(w, h);
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        // For example, 4000 x 3000 gives a scale of 0.4 and a 1600 x 1200 copy. Math.max(1, ...)
        // keeps a thin picture such as 5000 x 2 from a zero height, since 0.64 truncates to 0 and
        // is raised to 1.
        float scale = MAX_SIDE / (float) side;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
    }
}
