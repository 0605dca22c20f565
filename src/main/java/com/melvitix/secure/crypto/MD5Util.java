/*
 * Each public method feeds bytes into a fresh MD5 MessageDigest and formats the 16-byte result
 * with bufferToHex. Strings are hashed as their UTF-8 bytes, and files are read in 8192-byte
 * blocks.
 */
package com.melvitix.secure.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex characters.
 */
public class MD5Util {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this turns a checked exception that is not
			// expected into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest = newDigest();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			// Runs even when read throws, so the stream is closed on every path.
			in.close();
		}
		return bufferToHex(digest.digest());
	}

	public static String getMD5String(String s) {
		return getMD5String(s.getBytes(StandardCharsets.UTF_8));
	}

	public static String getMD5String(byte[] bytes) {
		MessageDigest digest = newDigest();
		digest.update(bytes);
		return bufferToHex(digest.digest());
	}

	private static String bufferToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Example: byte 0xAB (-85) masks to 0xA0, which shifts to 10 for 'a', and its low
			// nibble 11 gives 'b'; masking before the shift keeps the sign bits of a negative byte
			// out of the index.
			sb.append(HEX[(b & 0xf0) >> 4]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}
}
