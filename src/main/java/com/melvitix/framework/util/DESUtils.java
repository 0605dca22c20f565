package com.melvitix.framework.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) for values the cache keeps in its database, such as zip passwords.
 * Ciphertext is single-line Base64.
 */
public class DESUtils {

	private static final String TAG = "DESUtils";
	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	/** Local storage key of the cache database (8 bytes). */
	private static final String KEY = "CsiiWc08";

	private static javax.crypto.SecretKey secretKey() throws Exception {
		DESKeySpec spec = new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8));
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
	}

	/**
	 * Null or empty input is returned as it is. Returns null when encryption fails.
	 */
	public static String encrypt(String plain) {
		if (plain == null || "".equals(plain)) {
			return plain;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey());
			byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			WebLog.e(TAG, "encrypt---" + e.getMessage());
			return null;
		}
	}

	/**
	 * Null or empty input is returned as it is. Returns "" when the text is not a ciphertext of
	 * this key.
	 */
	public static String decrypt(String cipherText) {
		if (cipherText == null || "".equals(cipherText)) {
			return cipherText;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, secretKey());
			byte[] out = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			WebLog.e(TAG, "decrypt---" + e.getMessage());
			return "";
		}
	}
}
