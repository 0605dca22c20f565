package com.melvavio.netpay.client;

import java.security.PrivateKey;

/**
 * RSA private key held as decimal text: the private exponent and the modulus.
 */
public class PrivateKeyB implements PrivateKey {

	private static final long serialVersionUID = 3190312867224377521L;

	private String privateKey;
	private String modulus;

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey == null ? null : privateKey.trim();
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
