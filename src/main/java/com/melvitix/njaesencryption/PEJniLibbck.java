/*
 * Forwards encryption with a public key and length string, decryption with a private key, and a
 * boolean mode flag unchanged to three native methods.
 */
package com.melvitix.njaesencryption;

public class PEJniLibbck {
	static {
        // Runs when the class loads, so a missing library fails class loading before any method
        // can be called.
        System.loadLibrary("csii_SMTelecomModule_v1_0");
    } ;

    public String telecomSMEncrypt(String publicKey, String maxLength) {
        return getNativeSMValue(publicKey, maxLength);
    }
    
    public String telecomSMDecrypt(String privateKey) {
        return getNativeSMDecrypt(privateKey);
    }
    
    public void setTelecomSMKeyFormat(boolean b) {
    	setNativeSMMode(b);
    }

    private native String getNativeSMValue(String publicKey, String maxLength);
    private native String getNativeSMDecrypt(String privatekey);
    private native void setNativeSMMode(boolean b);

}
