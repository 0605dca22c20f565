/*
 * Computes MD5 digests as 32-character lowercase hex strings from bytes or strings; getMD5ForSso
 * appends a fixed suffix to its input before hashing. String input is converted with the platform
 * default charset, and null string input yields null.
 */
package com.ixlavik.intelligenceportal.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 功能：MD5加密
 *
 */
public final class MD5 {
    private MD5() {
    }

    /**
     * 将输入字符串加密
     *
     * @param input 输入字符串
     * @return 返回加密后字符串
     */
    public static String getMD5(String input) {
        String ret = null;
        if (null != input) {
            ret = getMD5(input.getBytes());
        }
        return ret;
    }

    /**
     * 将输入字符串加密
     *
     * @param pwd 输入字符串
     * @return 返回加密后字符串
     */
    public static String getMD5ForSso(String pwd) {
        String ret = null;
        if (null != pwd) {
            // The suffix goes after the input, so the same input always gives the same digest.
            ret = getMD5((pwd + "<SSO_PASSWORD_SALT>").getBytes());
        }
        return ret;
    }

    /**
     * 对二进制字节加密
     *
     * @param bytes 二进制字节
     * @return 加密小写字符串
     */

    public static String getMD5(byte[] bytes) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String ret = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            bytes = md.digest();
            int j = bytes.length;
            char str[] = new char[j * 2];
            int k = 0;
            // The bound of 16 matches the 16-byte MD5 digest, which fills the 32-character array.
            for (int i = 0; i < 16; i++) {
                byte byte0 = bytes[i];
                // The byte is sign-extended before the shift, so the mask is needed: 0xA7 becomes
                // 0xFFFFFFA7, shifts to 0x0FFFFFFA, and & 0xf leaves 0xA, giving 'a'; the low
                // nibble adds '7', so the pair is "a7".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            ret = new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If no MD5 provider exists, null is returned.
            ret = null;
        }
        return ret;
    }

    public static void main(String[] args) {
        System.out.println(MD5.getMD5ForSso("123456"));
    }
}
