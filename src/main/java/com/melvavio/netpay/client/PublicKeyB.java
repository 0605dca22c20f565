package com.melvavio.netpay.client;

import java.security.PublicKey;

/**
 * RSA public key held as decimal text: the public exponent and the modulus.
 */
public class PublicKeyB implements PublicKey {

	private static final long serialVersionUID = -2713466924158335842L;

	private String publicKey;
	private String modulus;

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey == null ? null : publicKey.trim();
	}

	public String getModulus() {
		return modulus;
	}

	public void setModulus(String modulus) {
		this.modulus = modulus == null ? null : modulus.trim();
	}

	public String getAlgorithm() {
		return "RSA";
	}

	/**
	 * The key has no standard encoding.
	 */
	public String getFormat() {
		return null;
	}

	public byte[] getEncoded() {
		return null;
	}
}
