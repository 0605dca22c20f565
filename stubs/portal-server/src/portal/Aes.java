package portal;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The portal's own AES for the wire format, written apart from the app's AesUtil so a fault there
 * shows: AES/ECB/PKCS5Padding, key = the key string's UTF-8 bytes zero-padded or cut to 16 bytes,
 * ciphertext as Base64 without line breaks.
 */
final class Aes {
    private Aes() {
    }

    private static SecretKeySpec keySpec(String key) {
        byte[] raw = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        return new SecretKeySpec(raw, "AES");
    }

    static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /** Returns null when the text is not Base64 AES ciphertext under this key. */
    static String decrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            byte[] in = Base64.getMimeDecoder().decode(text.trim());
            if (in.length == 0 || in.length % 16 != 0) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String encrypt(String text) {
        return encrypt(text, NetKey.value());
    }

    static String decrypt(String text) {
        return decrypt(text, NetKey.value());
    }
}
