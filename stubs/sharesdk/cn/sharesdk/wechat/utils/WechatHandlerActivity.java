/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHandlerActivity (ShareSDK Wechat platform,
 * not on Maven Central): the activity WeChat starts as <package>.wxapi.WXEntryActivity. It reads the
 * request WeChat put in the intent (the WeChat OpenSDK's bundle format) and calls
 * onGetMessageFromWXReq for a "get message" request or onShowMessageFromWXReq for a "show message"
 * request, then closes. Share results, which the real SDK reports to its own platform listeners, are
 * not handled here.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public class WechatHandlerActivity extends Activity {

    /** OpenSDK 请求 bundle 中命令类型的键 */
    private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        finish();
    }

    private void handleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        int type = extras.getInt(KEY_COMMAND_TYPE, 0);
        try {
            if (type == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
                // 微信只要求应用提供消息, 请求中不带消息
                onGetMessageFromWXReq(null);
            } else if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                ShowMessageFromWX.Req req = new ShowMessageFromWX.Req(extras);
                onShowMessageFromWXReq(convert(req.message));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static WXMediaMessage convert(com.tencent.mm.opensdk.modelmsg.WXMediaMessage src) {
        if (src == null) {
            return null;
        }
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = src.title;
        msg.description = src.description;
        msg.thumbData = src.thumbData;
        msg.mediaTagName = src.mediaTagName;
        msg.messageAction = src.messageAction;
        msg.messageExt = src.messageExt;
        if (src.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            com.tencent.mm.opensdk.modelmsg.WXAppExtendObject obj =
                    (com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) src.mediaObject;
            WXAppExtendObject ext = new WXAppExtendObject(obj.extInfo, obj.filePath);
            ext.fileData = obj.fileData;
            msg.mediaObject = ext;
        }
        return msg;
    }

    /** 微信向本应用请求消息 */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** 微信要求本应用显示一条消息 */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
