package com.gardetia.wxshare;

/**
 * 配置参数
 */
public class WxConstants {
    /**
     * APP_ID 替换为你应用从官方网站申请到的合法appId
     */
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
}
