/*
 * Handles WeChat callbacks through the ShareSDK handler base class. A message request from WeChat
 * brings this app's launch screen up, and a show-message request toasts and logs the extra info
 * carried by an app-extend payload.
 */
package com.gardetia.haian.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.ixlavik.intelligenceportal.utils.LogUtil;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(
			WXMediaMessage wxMediaMessage) {
		// 开启当前应用程序，进行跳转

		startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
	}

	@Override
	public void onShowMessageFromWXReq(
			WXMediaMessage wxMediaMessage) {
		// A null message, a missing media object or any other media type is ignored without
		// feedback.
		if (wxMediaMessage != null
				&& wxMediaMessage.mediaObject != null
				&& (wxMediaMessage.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) wxMediaMessage.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
			LogUtil.d("obj.extInfo", obj.extInfo);
		}
	}
}
