/*
 * Signs and checks payment text with textbook RSA: the text's bytes become a BigInteger, raised
 * with modPow to a key's exponent modulo its modulus, and the result travels as a decimal string.
 * The order and response methods join their fields without separators and pass the text to the
 * encrypt helpers. The verify methods raise the supplied number with the other key and compare the
 * recovered text to a freshly built join. Keys must be PublicKeyB or PrivateKeyB, because every
 * helper casts to them; the static rk and uk fields let callers share one key pair.
 */
package com.melvavio.netpay.client;

import com.melvavio.exception.DomainException;
import com.melvavio.util.CheckFormat;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;

public class RSASignVerify {

	public static PrivateKey rk;

	public static PublicKey getUk() {
		return uk;
	}

	public static void setUk(PublicKey uk) {
		RSASignVerify.uk = uk;
	}

	public static PrivateKey getRk() {
		return rk;
	}

	public static void setRk(PrivateKey rk) {
		RSASignVerify.rk = rk;
	}

	private static final String RSA = "RSA";
	/**
	 * Caps input at 1024 characters; longer text makes the encrypt helpers return the string
	 * "null" instead of a number.
	 */
	private static final int RAS_ENCRYPT_LEN = 1024;
	public static PublicKey uk;

	/**
	 * Raw RSA operation (modPow) on the bytes of the string with a public key.
	 * 
	 * @param s
	 *            text to process
	 * @param key
	 *            public key
	 * @return decimal result, or "null" if the input or key is unusable
	 */
	private static final String encryptKey(String s, PublicKey key) {

		BigInteger encryptionNo = null;

		if (key == null) {
			return null;
		}

		PublicKeyB publicKeyB = (PublicKeyB) key;
		byte[] encoded = s.getBytes();
		// new BigInteger(byte[]) reads the bytes as a signed big-endian two's-complement number
		// and throws NumberFormatException for an empty string. getBytes uses the platform default
		// charset, which the decrypting side must share.
		BigInteger bigInteger = new BigInteger(encoded);
		if (s.length() <= RAS_ENCRYPT_LEN
				&& publicKeyB.getPublicKey() != null
				&& publicKeyB.getModulus() != null && encoded.length < 0x7fffffff) {
			encryptionNo = bigInteger.modPow(new BigInteger(
					publicKeyB.getPublicKey()), new BigInteger(publicKeyB
					.getModulus()));

		}
		// If the guard fails, encryptionNo stays null and StringBuffer renders it as the text
		// "null". This differs from the real null returned for a missing key.
		return new StringBuffer().append(encryptionNo).toString();
	}

	/**
	 * Reverses a raw RSA operation on a decimal number with a public key.
	 * 
	 * @param decoded
	 *            decimal signature value
	 * @param key
	 *            public key
	 * @return recovered text
	 */
	private static final String decryptKey(String decoded, PublicKey key) {

		if (key == null) {
			return null;
		}

		PublicKeyB publicKeyB = (PublicKeyB) key;

		// The signature must be a base-10 integer string. Anything else, including the "null" text
		// from a failed encrypt, throws NumberFormatException out of this method and out of every
		// verify method.
		BigInteger decodedNo = new BigInteger(decoded);
		BigInteger eN = decodedNo.modPow(new BigInteger(publicKeyB
				.getPublicKey()), new BigInteger(publicKeyB.getModulus()));

		// toByteArray gives minimal two's-complement bytes, so the text comes back only if the
		// signed number was non-negative and below the modulus. For example, "A" is byte 0x41, the
		// number 65, and a matching key pair maps 65 back to that single byte.
		return new String(eN.toByteArray());

	}

	/**
	 * Raw RSA operation (modPow) on the bytes of the string with a private key.
	 * 
	 * @param s
	 *            text to sign
	 * @param key
	 *            private key
	 * @return decimal signature, or "null" if the input or key is unusable
	 */
	public static final String encryptKey(String s, PrivateKey key) {
		BigInteger encryptionNo = null;

		if (key == null) {
			return null;
		}

		// Any other PrivateKey class throws ClassCastException here; sign catches it and returns
		// null.
		PrivateKeyB privateKeyB = (PrivateKeyB) key;
		byte[] encoded = s.getBytes();
		BigInteger bigInteger = new BigInteger(encoded);
		if (s.length() <= RAS_ENCRYPT_LEN
				&& privateKeyB.getPrivateKey() != null
				&& privateKeyB.getModulus() != null && encoded.length < 0x7fffffff) {
			encryptionNo = bigInteger.modPow(new BigInteger(privateKeyB
					.getPrivateKey()), new BigInteger(privateKeyB.getModulus()));

		}
		return new StringBuffer().append(encryptionNo).toString();
	}

	/**
	 * Reverses a raw RSA operation on a decimal number with a private key.
	 * 
	 * @param decoded
	 *            decimal value
	 * @param key
	 *            private key
	 * @return recovered text
	 */
	public static final String decryptKey(String decoded, PrivateKey key) {

		if (key == null) {
			return null;
		}

		PrivateKeyB privateKeyB = (PrivateKeyB) key;

		BigInteger decodedNo = new BigInteger(decoded);
		BigInteger eN = decodedNo.modPow(new BigInteger(privateKeyB
				.getPrivateKey()), new BigInteger(privateKeyB.getModulus()));

		return new String(eN.toByteArray());

	}

	/**
	 * Returns the decimal signature, or null for a null key. Exceptions from encryptKey, such as
	 * an empty string or a foreign key class, are printed and also give null.
	 */
	public static String sign(String data, PrivateKey prk) {

		String result = null;
		try {
			result = encryptKey(data, prk);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * sign is the decimal number and expectSign the plain text it should recover. A null key gives
	 * false, but a malformed number throws and a null expectSign raises NullPointerException.
	 */
	public static boolean verify(String sign, String expectSign, PublicKey puk) {

		String oldsign = decryptKey(sign, puk);
		if (oldsign == null)
			return false;

		if (!expectSign.equals(oldsign)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks the order fields and signs their concatenation (merUrl is
	 * checked but not signed).
	 */
	public static String signOrder(String merId, String orderId,
			String transAmt, String curyType, String transDate,
			String transType, String merUrl, PublicKey key) {
		String result = null;
		try {
			CheckFormat.checkMerId(merId);
			CheckFormat.checkOrderId(orderId);
			CheckFormat.checkTransAmt(transAmt);
			CheckFormat.checkCuryType(curyType);
			CheckFormat.checkTransDate(transDate);
			CheckFormat.checkTransType(transType);
			CheckFormat.checkMerUrl(merUrl);
		} catch (DomainException domainException) {
			// A DomainException from any check ends the method with null before anything is
			// signed; its stack trace is written to an in-memory writer.
			StringWriter stringWriter = new StringWriter();

			PrintWriter writer = new PrintWriter(stringWriter);

			domainException.printStackTrace(writer);

			return null;

		}

		// Fields are joined with no separator, so merId "1111", orderId "222" and transAmt "100"
		// begin "1111222100". A null field contributes the text "null".
		String str = new StringBuffer(String.valueOf(merId)).append(orderId)
				.append(transAmt).append(curyType).append(transDate).append(
						transType).toString();

		try {
			// key is a PublicKey, so overload resolution picks the private public-key encryptKey.
			result = encryptKey(str, key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Checks the order fields and signs the concatenation of all of them.
	 */
	public static String signOrder(String merId, String orderId,
			String extra1, String extra2, String transAmt, String curyType,
			String transDate, String transType, PrivateKey key) {
		String result = null;
		try {
			CheckFormat.checkMerId(merId);
			CheckFormat.checkOrderId(orderId);
			CheckFormat.checkTransAmt(transAmt);
			CheckFormat.checkCuryType(curyType);
			CheckFormat.checkTransDate(transDate);
			CheckFormat.checkTransType(transType);
		} catch (DomainException domainException) {
			StringWriter stringWriter = new StringWriter();

			PrintWriter writer = new PrintWriter(stringWriter);

			domainException.printStackTrace(writer);

			return null;

		}

		// The signed order is merId, orderId, extra1, extra2, transAmt, curyType, transDate,
		// transType, and extra1 and extra2 are not validated. A verifier must rebuild exactly this
		// sequence.
		String str = new StringBuffer(String.valueOf(merId)).append(orderId)
				.append(extra1).append(extra2).append(transAmt).append(curyType)
				.append(transDate).append(transType).toString();

		try {
			result = encryptKey(str, key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static boolean verifyOrder(String merId, String orderId,
			String extra1, String extra2, String transAmt, String curyType,
			String sign, PrivateKey puk) {

		// Rebuilds the text from merId, orderId, extra1, extra2, transAmt and curyType. It then
		// recovers the signed text with the given private key and requires exact equality; a null
		// key gives false.
		String str = new StringBuffer(String.valueOf(merId)).append(orderId)
				.append(extra1).append(extra2).append(transAmt).append(curyType)
				.toString();

		String oldsign = decryptKey(sign, puk);

		if (oldsign == null)
			return false;

		if (!str.equals(oldsign)) {
			return false;
		}
		return true;
	}

	public static String signTransResponse(String merId, String orderId,
			String respCode, String transDate, String transType,
			String transAmt, String curyType, PrivateKey key) {
		String result = null;
		// Order is merId, orderId, respCode, transDate, transType, transAmt, curyType;
		// verifyTransResponse rebuilds the same sequence, so the two must change together.
		String str = new StringBuffer(String.valueOf(merId)).append(orderId)
				.append(respCode).append(transDate).append(transType).append(
						transAmt).append(curyType).toString();
		try {
			result = encryptKey(str, key);
		} catch (Exception e) {
			e.printStackTrace();

			result = null;
		}
		return result;
	}

	public static boolean verifyTransResponse(String merId, String orderId,
			String respCode, String transDate, String transType,
			String transAmt, String curyType, String sign, PublicKey puk) {
		String str = new StringBuffer(String.valueOf(merId)).append(orderId)
				.append(respCode).append(transDate).append(transType).append(
						transAmt).append(curyType).toString();

		// The comparison is exact string equality, so one differing character or a charset
		// mismatch between signer and verifier yields false.
		String oldsign = decryptKey(sign, puk);

		if (oldsign == null)
			return false;

		if (!str.equals(oldsign)) {
			return false;
		}
		return true;
	}

	/**
	 * Converts bytes to an upper-case hex string.
	 */
	private static String byte2hex(byte bytes[]) {
		StringBuffer buff = new StringBuffer();

		String tmp = null;

		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps a negative byte into 0 to 255, and one-digit results get a
			// leading zero. Byte -1 gives "ff", then "FF"; byte 10 gives "a", then "0A".
			tmp = Integer.toHexString(0xFF & bytes[i]);
			if (tmp.length() == 1) {
				buff.append("0").append(tmp);
			} else {
				buff.append(tmp);
			}
		}

		return buff.toString().toUpperCase();

	}

	/**
	 * Converts hex characters to bytes.
	 */
	private static byte[] hex2byte(byte[] chars) {
		if ((chars.length % 2) != 0) {
			throw new IllegalArgumentException("长度不是偶数");
		}

		byte[] bt = new byte[chars.length / 2];

		for (int i = 0; i < chars.length; i += 2) {
			String strByte = new String(chars, i, 2);

			// Each character pair becomes one byte, so "0A1F" gives {10, 31}. Odd length is
			// rejected above, and non-hex characters make Integer.parseInt throw
			// NumberFormatException.
			bt[i / 2] = (byte) Integer.parseInt(strByte, 16);
		}
		return bt;
	}

	public static void main(String[] args) {
		ClientPublicKey cp = new ClientPublicKey();
		// Loads a public key from a file path and checks a fixed decimal signature against fixed
		// response fields, printing the outcome. If the file cannot be read the key is null and
		// the check prints false.
		cp.buildKey("C:\\public_000000000000001.key");
		PublicKey publicKey = cp.getPublicKey();
		new RSASignVerify();
		if (verifyTransResponse("1111", "222", "333", "4", "5555", "6", "7777",
				"74582553573960169481546080407565827397641752823624928704312743691025885218209283203356212628721264221780195889632571780465066334727467782884973722528362609516352069743770219349819978659816613411765272914645252111758772312991676181656261996114988178063799275341110596313447312623381491851708145868069085927631",
				publicKey)) {
			System.out.println("bool:true");
		} else {
			System.out.println("bool:false");
		}
	}
}
