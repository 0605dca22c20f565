/*
 * Resolves a Uri to a readable file path. A file Uri gives its path directly. A content Uri first
 * asks its provider for the MediaStore DATA column. When that yields no readable file, the content
 * is streamed into a new file in the cache directory. getPath decides the order, and copyToCache
 * is its last step and the only one that writes.
 */
package com.melvitix.mobile.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked content or file Uri into a file path.
 */
public class UriUtil {

    /**
     * The file behind uri. A content Uri whose provider gives no file path is copied into the
     * app's cache and that copy's path is returned. Null when the Uri cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any scheme other than file or content yields null without touching the resolver.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is requested. A provider without it may report index -1 or
            // throw, and both cases fall through to the copy.
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    // A path that is listed but not readable by this app is ignored, so the copy
                    // is used instead.
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
            }
        } catch (Exception e) {
            // A failed query is only logged, and execution continues to copyToCache.
            LogUtil.log("UriUtil", "query " + uri + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached whenever the query gave no readable path, including a null cursor or an empty
        // result.
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // The name carries the current millisecond time, so each call writes a new file. Copies
        // are not deleted here.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null, and then there is nothing to copy.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Chosen once read returns -1 at end of stream. Both streams are closed in finally
            // after this value is set.
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.log("UriUtil", "copy " + uri + ": " + e.getMessage());
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
