/*
 * Receives intents from the WeChat SDK, hands each to IWXAPI.handleIntent with itself as the
 * handler, and finishes after onReq or onResp runs. For send-message responses whose transaction
 * begins with ZjsyWxShare's image, text or webpage prefix, an ERR_OK code is reported as a
 * successful share and any other code as a failure, both through ZjsyWxShare.onShareFinish with
 * the transaction string as the message. Other responses are only logged.
 */
package com.gardetia.wxshare.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.gardetia.wxshare.WxConstants;
import com.gardetia.wxshare.ZjsyWxShare;

/**
 * 自定义微信入口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onWxCreate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onWxNewIntent(intent);
	}

	/**
	 * 微信发送过来Intent时，执行该方法。
	 */
	private void onWxCreate() {
		System.out.println("-----wx-------onCreate--");
		// The api is created only here, so onWxNewIntent depends on onCreate having run first,
		// which the activity lifecycle guarantees.
		api = WXAPIFactory.createWXAPI(this, WxConstants.APP_ID, false);
		try {
			Intent intent = getIntent();
			api.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理新的Intent。
	 */
	private void onWxNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls see the newest one rather than the
		// launching intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		System.out.println("---wx----onReq--------");
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("---baseResp--" + resp.getType() + "|"
				+ resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			String transaction = resp.transaction;
			// Transactions without one of these prefixes are skipped, so no share result is
			// reported for them.
			if (transaction.startsWith(ZjsyWxShare.TRANSACTION_TYPE_IMG)
					|| transaction.startsWith(ZjsyWxShare.TRANSACTION_TYPE_TEXT)
					|| transaction.startsWith(ZjsyWxShare.TRANSACTION_TYPE_WEBPAGE)) {
				if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
					onShareSuccess(resp.transaction);
				} else {
					ZjsyWxShare.onShareFinish(false, resp.transaction);
				}
			}
			System.out.println("---------wx-----sendmsg----:" + resp.errCode
					+ "|" + resp.errStr + "|" + resp.openId + "|"
					+ resp.transaction);
		}
		// Finishes for every response, matched or not, so control returns to the screen that
		// started the share.
		finish();
	}

	/**
	 * 分享成功
	 * 
	 * @param shareinfo
	 */
	public void onShareSuccess(String shareinfo) {
		System.out.println("-------wx-------onShareSuccess--" + shareinfo);
		ZjsyWxShare.onShareFinish(true, shareinfo);
	}

}
