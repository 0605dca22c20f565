/*
 * Encrypts and decrypts local strings with AES through AesUtil, using one key that is derived once
 * when the class loads. Both methods log the time they take and never throw. A failed encryption
 * returns the plaintext, and a failed decryption returns an empty string.
 */
package com.gardetia.haian.utils;

import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;

public class LocalFileEncryptUtils {

    /**
     * Built during class initialisation, so ZjsyApplication must already have its instance when
     * this class is first used.
     */
    public static String KEY = createKey();

    /**
     * 加密，失败时返回原文
     */
    public static String enctypt(String content) {
        try {
            long beginTime = System.currentTimeMillis();
            String encryption = AesUtil.encrypt(content, KEY);
            long endTime = System.currentTimeMillis();
            long usedTime = endTime - beginTime;
            System.out.println("-----LocalFileEncryptUtils---enctypt---:" + usedTime);
            return encryption;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning the plaintext on failure means the caller cannot tell encrypted output
            // from unencrypted output.
            return content;
        }
    }

    /**
     * 解密，失败时返回空字符串
     */
    public static String decrypt(String encryption) {
        String content = "";
        try {
            long beginTime = System.currentTimeMillis();
            content = AesUtil.decrypt(encryption, KEY);
            // A null result from AesUtil is turned into an empty string, the same value a thrown
            // exception gives, so callers never receive null.
            if (content == null) {
                content = "";
            }
            long endTime = System.currentTimeMillis();
            long usedTime = endTime - beginTime;
            System.out.println("-----LocalFileEncryptUtils---decrypt---:" + usedTime);
            return content;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String createKey() {
        // The string resource is prefixed with "ha_" and hashed twice with MD5, the second hash
        // taken over the first hash's text.
        String string = "ha_" + ZjsyApplication.getInstance().getResources().getString(R.string.local_key);
        return MD5.getMD5(MD5.getMD5(string));
    }
}
