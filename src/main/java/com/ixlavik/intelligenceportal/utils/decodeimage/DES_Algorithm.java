/*
 * Encrypts and decrypts byte arrays with single DES in ECB mode with PKCS5 padding, and both
 * directions derive the key from a password through key(). Encryption reports failure as null,
 * while decryption throws.
 */
package com.ixlavik.intelligenceportal.utils.decodeimage;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密（DES/ECB/PKCS5Padding），密钥取密码串UTF-8字节的前8字节
 */
public class DES_Algorithm {

    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private static SecretKey key(String password) throws Exception {
        // The key is exactly 8 bytes: the password's UTF-8 bytes are copied in, cut off if longer
        // and zero-filled at the end if shorter.
        byte[] raw = new byte[8];
        byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, raw, 0, Math.min(bytes.length, raw.length));
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(raw));
    }

    /**
     * 加密，失败时返回null
     */
    public static byte[] desCrypto(byte[] data, String password) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(password), new SecureRandom());
            return cipher.doFinal(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] data, String password) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(password), new SecureRandom());
        return cipher.doFinal(data);
    }
}
