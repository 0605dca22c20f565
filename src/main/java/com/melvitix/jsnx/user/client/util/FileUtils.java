package com.melvitix.jsnx.user.client.util;

import android.content.Context;

import java.io.File;

/**
 * File helpers for the pictures a page takes or picks.
 */
public class FileUtils {

    /**
     * Deletes the file at path when it lies in the app's own storage (cache, files or external
     * files); pictures elsewhere, such as the gallery, are left alone. True when it was deleted.
     */
    public static boolean deleteFile(Context context, String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || !isAppFile(context, file)) {
            return false;
        }
        return file.delete();
    }

    private static boolean isAppFile(Context context, File file) {
        String filePath = file.getAbsolutePath();
        File[] roots = { context.getCacheDir(), context.getFilesDir(), context.getExternalCacheDir(),
                context.getExternalFilesDir(null) };
        for (File root : roots) {
            if (root != null && filePath.startsWith(root.getAbsolutePath() + File.separator)) {
                return true;
            }
        }
        return false;
    }
}
