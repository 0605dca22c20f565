/*
 * Comparator that orders files oldest first by their last modification time.
 */
package com.gardetia.haian.network.image;

import java.io.File;
import java.util.Comparator;

/**
 * 按最后修改时间升序排列文件（最旧的在前）
 */
public class FileLastModifSort implements Comparator<File> {
    @Override
    public int compare(File f1, File f2) {
        // Only the sign of the long difference is returned, since casting it to int could lose or
        // flip it.
        long diff = f1.lastModified() - f2.lastModified();
        if (diff > 0) {
            return 1;
        } else if (diff < 0) {
            return -1;
        }
        return 0;
    }
}
