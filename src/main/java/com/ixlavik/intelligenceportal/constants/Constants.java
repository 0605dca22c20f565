package com.ixlavik.intelligenceportal.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardetia.haian.utils.FileOperator;

import java.io.File;

/**
 * 全局常量：网络加解密密钥、本地密码存储键、接口地址前缀、广告图片路径
 */
public class Constants {

    /**
     * AES key of the wire protocol: request envelopes and every reply are encrypted with it
     * (see AesUtil). 16 characters, so it is used as is.
     */
    public static final String NET_KEY = "HaAnPortalNet16k";

    /**
     * AES key for values kept on the device, such as the saved login password.
     */
    public static final String AES_KEY = "HaAnLocalStore16";

    /**
     * SharedPreferences keys ("spName") of the saved password in its encrypted forms.
     */
    public static final String PASSWORD = "login_password";
    public static final String PASSWORD2 = "login_password2";
    public static final String PASSWORD3 = "login_password3";
    public static final String PASSWORD4 = "login_password4";

    /**
     * 接口地址前缀. HttpManger.initUrl sets it again each time it builds a URL.
     */
    public static String URLPRE = "https://portal.example:13002/znmh_FEP/";

    /** 上传照片URL */
    public static String UPLOAD_PIC_URL = URLPRE + "commons/upload.action";

    /** 线下上传照片URL */
    public static String UPLOAD_PIC_URL_UNDERLINE = URLPRE + "commons/uploadPicXianXia.action";

    /** 当前位置纬度、经度，由定位结果填写 */
    public static String addrLat = "";
    public static String addrLon = "";

    /** 当前登录（注册中）的用户id */
    public static String CurUserId = "";

    private static final String SP_AD = "ad_config";
    private static final String KEY_AD_DOWNLOADPIC = "ad_downloadPic";

    /**
     * 广告图片的本地保存路径
     *
     * @param name 图片文件名
     */
    public static String getAdPicPath(String name) {
        return FileOperator.AD_IMAGEPATH + File.separator + name;
    }

    /**
     * 读取保存的闪屏广告列表(JSON)，没有时返回""
     */
    public static String getAdDownloadPic(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_AD, Context.MODE_PRIVATE);
        return sp.getString(KEY_AD_DOWNLOADPIC, "");
    }

    /**
     * 保存闪屏广告列表(JSON)，""表示清除
     */
    public static void setAdDownloadPic(Context context, String json) {
        SharedPreferences sp = context.getSharedPreferences(SP_AD, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_AD_DOWNLOADPIC, json == null ? "" : json).commit();
    }
}
