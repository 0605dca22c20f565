/*
 * Keeps one lazily created instance; its one method builds an HttpManger bound to the given
 * context and handler, along with an empty header map.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.os.Handler;

import com.ixlavik.intelligenceportal.net.HttpManger;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络初始化类
 */
public class NetInitUtil {
    private static NetInitUtil netInitUtil;

    public static NetInitUtil getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (netInitUtil == null) {
            netInitUtil = new NetInitUtil();
        }
        return netInitUtil;
    }

    /**
     * 准备初始化接口请求（当前不发送请求）
     */
    public void sendInitHttpRequest(Context mContext, Handler mHandler) {
        HttpManger httpManger = new HttpManger(mContext, mHandler);
        Map<String, String> headers = new HashMap<>();
    }

}
