/*
 * Wraps DES encryption and decryption of byte arrays around one key and one cipher, both built in
 * the constructor and shared by every later call. Each encrypt or decrypt call re-initialises that
 * shared cipher in the needed mode before running it, so calls can come in any order on one
 * instance. The main method builds a key from hex, decrypts a fixed hex ciphertext and prints the
 * result as hex.
 */
package com.melvavio.util;

import com.melvavio.exception.BusinessException;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Des {
	
	private final static String Algorithm="DES";//定义加密算法
    
    private SecretKey deskey; //定义密钥
    private Cipher cipher;   //定义实现加密解密函数

    //传递密钥
    public Des(byte[] keyBytes) throws NoSuchAlgorithmException,NoSuchPaddingException 
    {
    	deskey = new SecretKeySpec(keyBytes, Algorithm); 
        // The bare "DES" name lets the provider choose its default mode and padding.
        cipher = Cipher.getInstance(Algorithm);
    }
    
    
    //加密函数
    public byte[] encryptMode(byte[] src) 
    {

        try {
            // Init runs on every call because the mode may differ from the last call; doFinal then
            // also resets the cipher.
            cipher.init(Cipher.ENCRYPT_MODE, deskey);
            return (cipher.doFinal(src));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a key the cipher rejects, is printed and then rethrown
            // unchecked, so callers never receive null.
            throw new IllegalStateException("DES encryption failed", e);
        }
    }
    
    
    //解密函数   
    public byte[] decryptMode(byte[] src)
    {
        try {
            // On decrypt, input that does not fit the cipher's block or padding rules fails here
            // or in doFinal.
            cipher.init(Cipher.DECRYPT_MODE, deskey);
            return (cipher.doFinal(src));
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("DES decryption failed", e);
        }
    }
    
    
    public static void main(String[] args) 
    {
    	Des Des1=null;
    	try{
    	//生成密钥   		
    	byte[] keybyte = StringUtil.hexStringToBytes("YOUR_DES_KEY_HEX");
    	// DES takes an 8-byte key: a 16-byte decoded key keeps its first 8 bytes, and a 5-byte one
    	// is padded with zeros.
    	byte[] keybyte1 = new byte[8];
    	for(int i=0;i<keybyte.length&&i<8;i++){
    		keybyte1[i]=keybyte[i];
    	}
    	// Prints the decoded key's length before truncation or padding, not the 8 bytes that are
    	// used.
    	System.out.println(keybyte.length);
    	Des1=new Des(keybyte1);
    	}catch(Exception ex){
    		ex.printStackTrace();
    		// Failure to build the key or cipher stops main here, so Des1 is never null below.
    		throw new BusinessException("000001", "生产密钥失败");
    	}
    	byte[] decoded=Des1.decryptMode(StringUtil.hexStringToBytes("ce2d59ff46758bac4a853da62e2d77074b99f0dbbcd6373b5e42301fed3fb8af69b2d5b07aa392c84bab6c77d668235a7814150104fbb262034cc95cb48f33993fbbb63e25d9f2f02d273e32339012a71108ffbc6f90013b024269d383c69316425bce51257f2652cde5446aed16bda1c86234c32cb785a6725fc258fbecf013fe52987c3e965aab31aca08d0aae686a8b34e02338e5a2615cf1a01b01027712579308f8bade1552a4c8c48b01e54f0a060e5bb48a1bddf3025cacd38a8f85f14b2c09b12dc427453c08d527ec45635ffee3e7bea6caed7debf630d352643fecbfa2f4b247d800c5060e5bb48a1bddf364908f97bbc983ae3efa887b2acbe5c26c0336a3df195a7fef73b23f0b05ab80bc547b3f15ab108e3cd8b6a984d98c5705510bbc997c4f56fd234694eb831ca451ec3e106154f61e8364e2bde30205c0137cb41ca6a5f8404cc5fbffc97d39a50d254d6d27ac7def4744e3b68774a9963d9aee9f9c99a308fb95ae1e31ede36a5e43004a090af8ad022798a5a7930cad0355ef9964ada529ac9a2e26ef639e9ec1d36427e54b73103b5a21174077993ef62dda10c63d9a8fa92771b796d7af20ae2c13b0e9c9a594dcb1ce1ff17fd0dc3376140c1e76c28cdd5e6b875259a1e29d3dc34d582576bad0eb143a5cbc3fa9c7e1547071c8e9e6bf94188e32daeafb486e831c150a4af1ec9809b87ef21f2f880f03e7ea6f0eae799a02f8693dfefb4bab6c77d668235a7814150104fbb262034cc95cb48f339952fcb22c4b0b3f4a"));

    	// The plaintext is printed as hex, not as text.
    	System.out.println(new StringBuffer("解密后的字符串:").append((StringUtil.bytesToHexString(decoded))).toString());
       
    }
    
}
