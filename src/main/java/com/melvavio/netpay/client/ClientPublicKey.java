/*
 * Builds PublicKeyB public keys from a properties file or from exponent and modulus strings. An
 * instance also works as a holder: buildKey loads a key from a file into the field, and
 * getPublicKey then returns it.
 */
package com.melvavio.netpay.client;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.util.Properties;

public class ClientPublicKey {

	private PublicKey publicKey = null;

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * Works like the private-key loader: an IOException is printed and gives null, and an absent
	 * keyP or keyM leaves that part null.
	 */
	public static PublicKey getPublicKey(String filePath) throws Exception {
		PublicKeyB pkb = null;
		Properties keyPro = new Properties();
		try {
			// key file is a properties file holding exponent (keyP) and modulus (keyM)
			try (FileInputStream in = new FileInputStream(filePath)) {
				keyPro.load(in);
			}

			pkb = new PublicKeyB();
			pkb.setPublicKey(keyPro.getProperty("keyP"));
			pkb.setModulus(keyPro.getProperty("keyM"));

		} catch (IOException e) {
			e.printStackTrace();
			pkb = null;
		}
		return pkb;
	}

	/**
	 * Returns true only when a key was loaded. A read failure comes back as null and sets the
	 * field to null. Any thrown exception is caught before assignment, leaving the field
	 * unchanged; both cases return false.
	 */
	public boolean buildKey(String url) {
		try {
			this.publicKey = ClientPublicKey.getPublicKey(url);
			return this.publicKey != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public static PublicKey getPublicKey(String publicKeyValue,
			String ModulesValue) throws Exception {
		PublicKeyB pkb = new PublicKeyB();
		pkb.setPublicKey(publicKeyValue);
		pkb.setModulus(ModulesValue);

		return pkb;
	}
}
