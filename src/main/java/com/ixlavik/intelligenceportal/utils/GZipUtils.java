/*
 * Decompresses GZIP data held in a string and returns the result as UTF-8 text. The input is first
 * read as Base64, and if that does not give GZIP bytes, as raw bytes with one char per byte. Input
 * that is in neither form, or fails to decompress, is returned unchanged.
 */
package com.ixlavik.intelligenceportal.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * GZIP解压
 */
public class GZipUtils {

    /**
     * 解压字符串：内容为GZIP数据的Base64编码（或按ISO-8859-1逐字节保存的GZIP数据），解压后按UTF-8还原；
     * 内容不是GZIP数据时原样返回
     */
    public static String deCompressStr(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        byte[] data;
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught so the raw-byte
            // reading is tried instead.
            data = Base64.decode(str.trim(), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            data = str.getBytes(StandardCharsets.ISO_8859_1);
        }
        if (!isGzip(data)) {
            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so binary data kept in
            // a string is recovered intact.
            data = str.getBytes(StandardCharsets.ISO_8859_1);
            if (!isGzip(data)) {
                return str;
            }
        }
        try {
            return new String(deCompress(data), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return str;
        }
    }

    private static boolean isGzip(byte[] data) {
        // GZIP streams start with the two magic bytes 0x1f 0x8b, and the & 0xff turns the signed
        // bytes into 0 to 255 before comparing.
        return data != null && data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b;
    }

    private static byte[] deCompress(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 only at the end of the stream, so the loop copies the whole
            // decompressed body in chunks of up to 4096 bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
