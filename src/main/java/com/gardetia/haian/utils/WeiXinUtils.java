/*
 * Launches a WeChat mini program through the WeChat open SDK, taking the program's user name, page
 * path and type string from the caller, and prints whether the request was sent.
 */
package com.gardetia.haian.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinUtils {

    public static void openWeiXin(Context context, String username, String path, String miniptogramType) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // A non-numeric or null type string leaves 0 after the exception is printed; "2" gives 2.
        int miniprogramType = 0;
        try {
            miniprogramType = Integer.parseInt(miniptogramType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
        boolean ifSend = api.sendReq(req);
        System.out.println("-------openWeiXin-------" + ifSend);
    }
}
