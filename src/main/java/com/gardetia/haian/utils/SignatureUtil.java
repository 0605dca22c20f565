/*
 * Produces the input and the HMAC signature for a request's parameters. getTime gives a timestamp
 * value, getSignatureContent flattens a parameter map into one sorted string, and computeSignature
 * hashes that string with a secret into hex. The methods share no state: each call builds its own
 * formatter or Mac.
 */
package com.gardetia.haian.utils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 开放接口签名（signMethod HMAC-SHA256, signVersion 1）：参数按名排序后拼成待签名内容，再以 appSecret
 * 计算摘要。
 */
public class SignatureUtil {

    private static final String HMAC_SHA256 = "HmacSHA256";

    /**
     * 请求时间戳，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * 待签名内容：除 sign 和空值外的全部参数，按参数名的字典序排列，拼成 name1=value1&amp;name2=value2。
     */
    public static String getSignatureContent(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        // Copying into a TreeMap sorts by key in String natural order, so {b=2, sign=x, a=1}
        // yields "a=1&b=2" whatever the input map's order. A null key in the source map makes the
        // TreeMap copy throw NullPointerException before the loop runs.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key == null || "sign".equals(key) || value == null || value.length() == 0) {
                continue;
            }
            // The separator goes before every kept entry except the first, so skipped entries
            // never leave a leading or doubled '&'.
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(value);
        }
        return content.toString();
    }

    /**
     * 以 secret 对 content（均按 UTF-8）计算 HMAC-SHA256，结果为大写十六进制串。
     */
    public static String computeSignature(String secret, String content) {
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), HMAC_SHA256));
            byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so %02X always writes two digits:
                // byte -1 becomes FF, not FFFFFFFF. A 32-byte digest gives 64 characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // Both checked exceptions become one unchecked exception, so callers need no try
            // block.
            throw new IllegalStateException("HMAC-SHA256 unavailable", e);
        }
    }
}
