package com.melvavio.util;

import java.util.Base64;

/**
 * Base64 encoding helpers.
 */
public class Base64Encrypt {

	/**
	 * Base64-encodes the bytes of a string.
	 * 
	 * @param key
	 *            string to encode
	 * @return encoded string, or null for null input
	 */
	public static String getBASE64(String key) {
		if (key == null){
			return null;
		}
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(key.getBytes());
	}

	/**
	 * Base64-encodes a byte array.
	 * 
	 * @param b
	 *            bytes to encode
	 * @return encoded string, or null for null input
	 */
	public static String getBASE64_byte(byte[] b) {
		if (b == null)
			return null;
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(b);
	}

	public static byte[] getByteArrFromBase64(String s) throws Exception {
		if (s == null)
			return null;
		try {
			return Base64.getMimeDecoder().decode(s);
		} catch (Exception e) {
			throw e;
		}
	}
}
