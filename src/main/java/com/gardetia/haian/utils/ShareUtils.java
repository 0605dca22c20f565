package com.gardetia.haian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.gardetia.haian.R;
import com.gardetia.wxshare.WxConstants;
import com.gardetia.wxshare.ZjsyWxShare;

/**
 * Shares a link through the app's WeChat share module (com.gardetia.wxshare), which opens its
 * platform picker (friends, moments).
 */
public class ShareUtils {

    /**
     * Shares url with title and message, using the app's share icon as thumbnail. The outcome is
     * sent to handler: ZjsyWxShare.MSG_SHARE_SUCCESS (0) or MSG_SHARE_FAIL (1) with the error
     * text as obj. handler may be null.
     */
    public static void showShare(Context context, String title, String url, String msg,
                                 final Handler handler) {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share);
        ZjsyWxShare.getInstance(context, WxConstants.APP_ID).wxShare(title, msg, url, icon,
                new ZjsyWxShare.ShareListener() {
                    @Override
                    public void onShare(boolean isSuccess, String errorMsg) {
                        if (handler != null) {
                            handler.obtainMessage(isSuccess ? ZjsyWxShare.MSG_SHARE_SUCCESS
                                    : ZjsyWxShare.MSG_SHARE_FAIL, errorMsg).sendToTarget();
                        }
                    }
                });
    }
}
