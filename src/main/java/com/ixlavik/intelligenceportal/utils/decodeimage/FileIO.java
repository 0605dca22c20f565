/*
 * Reads and writes whole files as byte arrays, with null meaning "no file" on both sides: saving
 * skips null data and loading returns null for a missing path.
 */
package com.ixlavik.intelligenceportal.utils.decodeimage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 以字节读写文件
 */
public class FileIO {

    /**
     * 写入文件（覆盖），data为null时不写
     */
    public static void saveFileByBytes(byte[] data, String path) throws IOException {
        if (data == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created first, because the FileOutputStream constructor
        // below throws if the directory does not exist.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Opening the stream truncates an existing file, so the new bytes replace the old content.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 读出文件全部字节，文件不存在时返回null
     */
    public static byte[] loadFile2Bytes(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read returns -1 at end of file.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
