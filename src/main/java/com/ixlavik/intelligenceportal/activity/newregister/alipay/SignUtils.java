/*
 * Produces a Base64 SHA1-with-RSA signature over a string's UTF-8 bytes, using a private key
 * passed as Base64 text.
 */
package com.ixlavik.intelligenceportal.activity.newregister.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝请求参数签名：sign_type=RSA，即SHA1withRSA，私钥为Base64编码的PKCS8
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * @return Base64编码的签名；私钥无效时返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			// Malformed Base64 or a key that is not valid PKCS#8 throws, lands in the catch below,
			// and the caller gets null.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the signature on one line, without the line breaks Base64.DEFAULT
			// would insert.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
