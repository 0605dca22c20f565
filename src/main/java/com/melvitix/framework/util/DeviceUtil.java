/*
 * Static helpers that read device and package facts: whether an active network is connected, an
 * MD5 of the installed package file, and the versionCode as text. Every failure gives a default
 * value (false, "" or "0") instead of an exception.
 */
package com.melvitix.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备与安装包信息
 */
public class DeviceUtil {

    /** getAPKMD5Info 结果中安装包MD5的键 */
    public static final String APKMD5_FLAG = "APKMD5_FLAG";

    /**
     * 是否有可用网络
     */
    public static boolean IsNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the device counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 安装包（base.apk）的MD5（十六进制小写），键 APKMD5_FLAG；读取失败时值为""
     */
    public static Map<String, String> getAPKMD5Info(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        String md5 = "";
        InputStream in = null;
        try {
            in = new FileInputStream(context.getPackageCodePath());
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reading 8 KB chunks into the digest keeps memory use flat whatever the APK size.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff and %02x gives two lowercase digits per byte. For example,
                // byte -1 gives "ff" and byte 10 gives "0a", so a full hash is 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            md5 = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        // The key is put even after a failure, with an empty value, so callers always find the
        // key.
        info.put(APKMD5_FLAG, md5);
        return info;
    }

    /**
     * 应用版本号 versionCode，取不到时为"0"
     */
    public static String getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // This is the integer versionCode as a decimal string. For example, 42 gives "42".
            return String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
