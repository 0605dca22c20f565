/*
 * Manages the image cache directory and the app's own cache directory. It reports their combined
 * size, empties them, and clears the image cache outright when it exceeds 50 MB. It also keeps a
 * .nomedia marker in the base file directory. Sizes come from a recursive walk in getFileSize.
 * Deletion uses deleteFiles, which empties a directory but keeps the directory itself.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 缓存文件管理：图片缓存目录（com.gardetia.haian.utils.FileOperator.FILEPATH_IMAGECACHE）与应用缓存目录
 */
public class FileUtils {

    /** 图片缓存超过此大小时在启动时清空 */
    private static final long MAX_IMAGE_CACHE_SIZE = 50L * 1024 * 1024;

    private static File getImageCacheDir() {
        return new File(com.gardetia.haian.utils.FileOperator.FILEPATH_IMAGECACHE);
    }

    /**
     * 启动时检查图片缓存大小，超过上限则清空
     */
    public static void checkCacheSize(Context context) {
        try {
            File dir = getImageCacheDir();
            // The whole image cache is emptied once it exceeds the limit; files are not removed
            // selectively.
            if (getFileSize(dir) > MAX_IMAGE_CACHE_SIZE) {
                deleteFiles(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在应用文件目录下放置 .nomedia 文件，使缓存图片不出现在系统相册中
     */
    public static void checkNoMediaFile(Context context) {
        try {
            File dir = new File(com.gardetia.haian.utils.FileOperator.getBaseFilePath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File noMedia = new File(dir, ".nomedia");
            if (!noMedia.exists()) {
                // createNewFile creates an empty marker only if none exists. Media scanners skip a
                // directory that contains a .nomedia file.
                noMedia.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除目录下的全部文件和子目录，目录本身保留；传入文件时删除该文件
     */
    public static void deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error, which is treated as having nothing to
            // delete.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        // A child directory is emptied first because File.delete fails on a
                        // non-empty directory.
                        deleteFiles(child);
                    }
                    child.delete();
                }
            }
        } else {
            file.delete();
        }
    }

    /**
     * 清除缓存：图片缓存与应用缓存目录
     */
    public static void clearCacheFiles(Context context) {
        deleteFiles(getImageCacheDir());
        // Only the contents are removed; both cache directories remain in place.
        deleteFiles(context.getCacheDir());
    }

    /**
     * 缓存大小，如 "3.25MB"
     */
    public static String getCachedFileSize(Context context) {
        long size = 0;
        try {
            // An exception leaves size at 0, so the result reads "0B".
            size = getFileSize(getImageCacheDir()) + getFileSize(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatFileSize(size);
    }

    private static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file counts its own length. A directory counts the sum over its subtree, and a
        // missing path counts 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Below 1 KB the byte count is shown without decimals. For example, 500 gives "500B", 1536
        // gives "1.50KB" and 3407872 gives "3.25MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
