/*
 * Produces a guest-mode token. The device id from IpApplication, "&" and the current time in
 * milliseconds are UTF-8 encoded, RSA-encrypted with the embedded public key, Base64-encoded and
 * then URL-encoded for use in a request. The timestamp makes each call's plaintext different. Any
 * failure is printed and yields an empty string, so callers must handle "". getInstance lazily
 * creates one shared instance.
 */
package com.ixlavik.intelligenceportal.utils;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.rsa.Base64Utils;
import com.ixlavik.intelligenceportal.utils.rsa.RSAUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

/**
 * 游客模式加密工具类
 */
public class TouristUtil {

    public static final String TouristKey = "g-";
    private static TouristUtil mTouristUtil;
    public String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCvcU4b67TM893babGOTANWsFlm2zyvhaOJg7eivbUfPO4oR7TYFYmTxekOKydQvlKns6+lPDvwCHpbSOuf7YpZgOsyJSUDNenBxdgYbrO4uuXIYNfGfgT6jiLv9T6R9xxkCyYqtXRZOSag+mMXa0zIM1jEBR5foPVzNZTt3WG4mQIDAQAB";

    public static TouristUtil getInstance() {

        if(mTouristUtil==null){
            mTouristUtil=new TouristUtil();
        }
        return mTouristUtil;
    }

    public String getTouristContent() {
        try {
            String content =Base64Utils.encode(RSAUtils.encryptByPublicKey(
                    (IpApplication.getInstance().getDeviceId_2() + "&" + new Date().getTime())
                            .getBytes("UTF-8"), publicKey));
            return URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
