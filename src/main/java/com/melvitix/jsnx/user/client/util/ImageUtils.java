package com.melvitix.jsnx.user.client.util;

import android.content.Context;

/**
 * ImageUtil under its other name.
 */
public class ImageUtils extends ImageUtil {

    /**
     * Same as encodeImage.
     */
    public static String toBase64(Context context, String path, int quality) {
        return encodeImage(context, path, quality);
    }
}
