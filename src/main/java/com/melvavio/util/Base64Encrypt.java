package com.melvavio.util;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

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
		return (new BASE64Encoder()).encode(key.getBytes());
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
		return (new BASE64Encoder()).encode(b);
	}

	public static byte[] getByteArrFromBase64(String s) throws Exception {
		if (s == null)
			return null;
		BASE64Decoder decoder = new BASE64Decoder();
		try {
			byte[] b = decoder.decodeBuffer(s);
			return b;
		} catch (Exception e) {
			throw e;
		}
	}
}
