/*
 * Builds PrivateKeyB private keys, either from a properties file or straight from two strings,
 * setting an exponent string and a modulus string; the RSA code parses both as base-10 integers.
 */
package com.melvavio.netpay.client;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.PrivateKey;
import java.util.Properties;

public class ClientPrivateKey {

	/**
	 * An IOException, such as a missing file, is printed and becomes a null return. A file lacking
	 * keyP or keyM still yields a key whose missing part is null, because getProperty returns null
	 * for absent entries.
	 */
	public static PrivateKey getPrivateKey(String filePath) throws Exception {

		PrivateKeyB pkb = null;
		Properties keyPro = new Properties();
		try {
			// key file is a properties file holding exponent (keyP) and modulus (keyM)
			try (FileInputStream in = new FileInputStream(filePath)) {
				keyPro.load(in);
			}

			pkb = new PrivateKeyB();
			pkb.setPrivateKey(keyPro.getProperty("keyP"));
			pkb.setModulus(keyPro.getProperty("keyM"));

		} catch (IOException e) {
			e.printStackTrace();
			pkb = null;
		}
		return pkb;
	}

	public static PrivateKey getPrivateKey(String privateKeyValue,
			String ModulesValue) throws Exception {

		PrivateKeyB pkb = new PrivateKeyB();
		pkb.setPrivateKey(privateKeyValue);
		pkb.setModulus(ModulesValue);
		return pkb;
	}

}
