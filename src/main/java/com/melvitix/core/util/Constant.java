package com.melvitix.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 框架运行参数，由集成框架的应用在启动时设置
 */
public class Constant {

    /** 服务端地址前缀，如 http://host:port/path/ ，请求地址为 Ip + "ClientVersionQry.do" 等 */
    public static String Ip = "";

    /** 调试模式：跳过版本检查与菜单下载 */
    public static boolean isDebug = false;

    /** 本地菜单模式：版本检查后不下载菜单 */
    public static boolean isNative = false;

    /** 是否已登录 */
    public static boolean isLogin = false;

    /** 版本检查时检测客户端是否被篡改（服务端返回 InterpolatedFlag "1" 时停止使用） */
    public static boolean isCheckTamper = true;

    /** 客户端被篡改时的提示，为空时使用默认提示 */
    public static String InterpolatedInfo = "";

    /** 更新缓存包前是否询问用户 */
    public static boolean isShowZipHintDialog = true;

    /** 版本检查请求附加的参数 */
    public static Map<String, String> updateParams = new HashMap<String, String>();

    /** 菜单下载请求的参数（JSON） */
    public static String menuDataParams = "{}";

    /** 业务标识（"模块_页面"，对应 模块包.页面Fragment）：登录 */
    public static String ACTION_AUTH_LOGIN = "Auth_Login";

    /** 业务标识：启动加载页 */
    public static String ACTION_LOADING_START = "Loading_Start";

    /** 业务标识：初始化完成后打开的首页 */
    public static String PLUGIN_UI_START = "Plugin_Start";
}
