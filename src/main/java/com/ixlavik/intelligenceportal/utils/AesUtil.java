/*
 * Encrypts and decrypts UTF-8 strings with AES in ECB mode with PKCS5 padding. A 16-byte key is
 * built from the key string for every call. Ciphertext travels as Base64 in encrypt/decrypt, and
 * as hex or URL-safe Base64 in decryptCode. Both decrypt paths convert the text to bytes and share
 * decryptBytes. Every public method returns null instead of throwing when the input is null, empty
 * or cannot be processed.
 */
package com.ixlavik.intelligenceportal.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密：AES/ECB/PKCS5Padding。密钥取密钥串的UTF-8字节，不足16字节补0，超过则截取前16字节；
 * 密文为不换行的Base64。
 */
public class AesUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec keySpec(String key) {
        // The key is always 16 bytes (AES-128). For example, "abc" fills bytes 0 to 2 and leaves
        // the remaining 13 bytes as 0, while a 20-byte key keeps only its first 16 bytes.
        byte[] raw = new byte[16];
        if (key != null) {
            byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(bytes, 0, raw, 0, Math.min(bytes.length, raw.length));
        }
        return new SecretKeySpec(raw, "AES");
    }

    /**
     * 加密
     *
     * @return Base64密文，失败时返回null
     */
    public static String encrypt(String content, String key) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on one line with no line breaks.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密
     *
     * @param content Base64密文
     * @return 明文，内容不是本密钥的密文时返回null
     */
    public static String decrypt(String content, String key) {
        if (content == null || content.length() == 0) {
            return null;
        }
        try {
            // DEFAULT decoding accepts standard Base64, with or without line breaks. Malformed
            // input throws IllegalArgumentException, which is caught and returns null.
            byte[] encrypted = Base64.decode(content, Base64.DEFAULT);
            return decryptBytes(encrypted, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解密URL中传递的密文：密文为十六进制串或URL安全的Base64
     *
     * @return 明文，失败时返回null
     */
    public static String decryptCode(String content, String key) {
        if (content == null || content.length() == 0) {
            return null;
        }
        try {
            byte[] encrypted;
            // Only a non-empty, even-length string of hex digits is read as hex. A string that is
            // also valid Base64, such as "abcd", is therefore decoded as hex.
            if (content.matches("([0-9a-fA-F]{2})+")) {
                encrypted = new byte[content.length() / 2];
                for (int i = 0; i < encrypted.length; i++) {
                    // Each pair of hex digits becomes one byte. For example, "ff" parses to 255,
                    // and the cast stores it as -1.
                    encrypted[i] = (byte) Integer.parseInt(content.substring(2 * i, 2 * i + 2), 16);
                }
            } else {
                encrypted = Base64.decode(content, Base64.URL_SAFE);
            }
            return decryptBytes(encrypted, key);
        } catch (Exception e) {
            return null;
        }
    }

    private static String decryptBytes(byte[] encrypted, String key) throws Exception {
        // AES/ECB output is a whole number of 16-byte blocks, so other lengths return null before
        // any cipher work.
        if (encrypted == null || encrypted.length == 0 || encrypted.length % 16 != 0) {
            return null;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        // With a different key, doFinal usually fails its padding check and throws. The public
        // callers catch this and return null.
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }
}
