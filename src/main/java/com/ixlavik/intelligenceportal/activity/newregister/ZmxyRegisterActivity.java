/*
 * Shows a verification web page in a WebView and turns its outcome into the next registration
 * step. onCreate reads the pending registration fields from ConstRegister and loads the page from
 * the "url" extra, unless the launch intent's scheme matches ZmxyUtil's register scheme. When the
 * page hands control back through a "haZmxyA" intent, onNewIntent rebuilds an address from it and
 * sendZmxyResult posts request 100027. The first onPostHandle overload handles that reply. The
 * second handles requests 2995 and 2997. Both overloads open RegisterOnLineThirdActivity on
 * success, using the registration fields read in onCreate.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.utils.flow.FlowLine;
import com.ixlavik.intelligenceportal.utils.flow.FlowLineMessage;
import com.ixlavik.intelligenceportal.zmxy.ZmxyUtil;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZmxyRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout btn_left;
	private TextView text_title;
	private WebView webView;
	private LinearLayout linearSomething;
	private LinearLayout linearNothing;
	private RelativeLayout relate;

	private String zmxyUrl;
	private String userName;
	private String idNumber;

	private Intent dataIntent;

	private WebSettings webSettings;

	private int registerType;
	private String registerTel;
	private String registerBindType;
	private String id;

	private HttpManager http;
	private String params="";
	private String sign="";

	private HttpManger httpManger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zmxywebregister);
		initRes();
		httpManger = new HttpManger(this, mHandler, this);

		userName = ConstRegister.getInstance(this).getUserName();
		idNumber = ConstRegister.getInstance(this).getIdNumber();
		registerType = ConstRegister.getInstance(this).getRegisterType();
		registerTel = ConstRegister.getInstance(this).getRegisterTel();
		registerBindType = ConstRegister.getInstance(this).getBindType();
		id = ConstRegister.getInstance(this).getId();
		

		
		// When the launch intent carries the register scheme, nothing is loaded here. A null
		// scheme does not match, so a plain launch loads the "url" extra if it is non-empty.
		if (!ZmxyUtil.getInstance().getZmxySchemeRegister().equals(getIntent().getScheme())) {	
			zmxyUrl = getIntent().getStringExtra("url");
			if (zmxyUrl != null && !zmxyUrl.equals("")) {
				loadUrl();
			}
		} 
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if ("haZmxyA".equals(intent.getScheme())) {
			params = intent.getDataString().replace("haZmxyA", "http");

			sendZmxyResult();
			 
		} 
	}

	/**
	 * Called before anything touches the views, because loadUrl and the WebViewClient callbacks
	 * use the fields found here.
	 */
	private void initRes() {
		text_title = (TextView) findViewById(R.id.text_title);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		relate = (RelativeLayout) findViewById(R.id.relate);
		webView = (WebView) findViewById(R.id.webView);
		linearSomething = (LinearLayout) findViewById(R.id.linearSomething);
		linearNothing = (LinearLayout) findViewById(R.id.linearNothing);
		text_title.setText("人脸识别认证");
		View mFlowView = FlowLine.getView(this, 3, 1,
				FlowLineMessage.getInstance().getChinaUniconMessage());
		relate.addView(mFlowView);
		// The step-indicator view is built and attached but stays hidden on this screen.
		relate.setVisibility(View.GONE);
		btn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void loadUrl() {
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBlockNetworkImage(false);
		// setMixedContentMode exists only from API 21, so older devices keep the WebView default.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webView.setWebChromeClient(new WebChromeClient());
		// zmxyUrl holds the address of the verification page
		webView.loadUrl(zmxyUrl);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL that intentOutApp accepts ends this activity. Any other URL is loaded
				// inside the same WebView. Returning true in both cases keeps the system from
				// opening an external browser.
				if (ZmxyUtil.getInstance().intentOutApp(ZmxyRegisterActivity.this, url)) {
					finish();
					return true;
				} else {
					view.loadUrl(url);
					return true;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the content layout is replaced by the empty-state layout.
				// Nothing here switches it back.
				linearNothing.setVisibility(View.VISIBLE);
				linearSomething.setVisibility(View.GONE);
			}
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error aborts the load rather than proceeding.
				handler.cancel();
			}
		});
	}

	/**
	 * 发送芝麻信用url请求
	 */
	private void sendZmxyUrlAPP() {
		// Shows the progress dialog only if it exists and is not already up. Each onPostHandle
		// overload dismisses it.
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}


		ZmxyUtil.getInstance().sendZmxyUrlAPP(httpManger, userName, idNumber, ZmxyUtil.getInstance().getZmxySchemeRegister() + "://");

	}
	/**
	 * 发送接口
	 */
	private void sendZmxyResult() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		// The address rebuilt in onNewIntent goes to the HttpManager constructor, and the request
		// itself carries an empty field map.
		http = new HttpManager(this, mHandler, params);
		Map<String, String> param = new HashMap<String, String>();
		http.httpRequest(100027, param);
	}

	@Override
	protected void onPostHandle(int requestCode, Object result, int httpResultCode,
								String throwableMseeage) {
		super.onPostHandle(requestCode, result, httpResultCode, throwableMseeage);
		if(mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}

		// Transport success is checked first. The JSON "success" field is then compared as text,
		// so optString matches both a boolean true and the string "true".
		if (ZjsyNetUtil.isSuccess(httpResultCode)) { // SUCCESS

			switch (requestCode) {
				case 100027:
					JSONObject jsonObject = ((ZjsyParseResponse) result)
							.getJsonObj();
					if ("true".equals(jsonObject.optString("success"))) {
						jsonObject.optJSONObject("body");

						Intent intent = new Intent(ZmxyRegisterActivity.this,
								RegisterOnLineThirdActivity.class);
						// These extras carry the registration context read in onCreate. This path
						// also passes "id", which the 2997 path does not.
						intent.putExtra("register_type", registerType);
						intent.putExtra("register_tel", registerTel);
						intent.putExtra("register_bind_type", registerBindType);
						intent.putExtra("id", id);
						startActivity(intent);
						finish();
					} else {
						// On a business failure the server's "failedReason" is shown and the
						// activity closes. A transport failure below also closes it.
						ZjsyNetUtil.showNetworkError(this, requestCode, httpResultCode,
								jsonObject.optString("failedReason"));
						finish();
					}

					break;

				default:
					break;
			}

		} else { // error
			ZjsyNetUtil.showNetworkError(this, requestCode, httpResultCode,
					throwableMseeage);
			finish();
		}
	}

	private void getZmxySchemeParams(String str) {
		ZmxyUtil.getInstance().getZmxySchemeRegister();
		String[] array = ZmxyUtil.getInstance().getZmxySchemeParams(str, "haZmxyA://");
		// The returned array must hold at least two entries, or indexing element 1 throws.
		params = array[0];
		sign = array[1];

	}

	@Override
	protected void onPostHandle(int msgWhat, Object result,
			boolean isSuccess, int total, String errorMsg) {
		super.onPostHandle(msgWhat, result, isSuccess, total, errorMsg);
		if(mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}

		// Unlike the other overload, a failure here leaves the activity open.
		if (isSuccess) { // SUCCESS

			switch (msgWhat) {

				case 2995:
					JSONObject jsonObj = (JSONObject) result;
					// The page address returned by the server replaces zmxyUrl, and the WebView
					// loads it.
					zmxyUrl = jsonObj.optString("url");
					loadUrl();

					break;

				case 2997:
					JSONObject jsonReg = (JSONObject) result;
					String registerCode = jsonReg.optString("result");
					// A "result" of "0" counts as success: request 503 is sent, then the next
					// screen opens. finish runs whatever the code is.
					if ("0".equals(registerCode)) {
						sendMessage(registerTel, registerBindType);
						Intent intent = new Intent(this,
								RegisterOnLineThirdActivity.class);
						intent.putExtra("register_type", registerType);
						intent.putExtra("register_tel", registerTel);
						intent.putExtra("register_bind_type", registerBindType);
						startActivity(intent);
					}
					finish();
					break;
				default:
					break;
			}
		} else { // error
			// The server's message is shown when it is non-empty. Otherwise a generic network
			// error is shown.
			if (errorMsg != null && !"".equals(errorMsg))
				Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
			else
				NetworkUtils.showNetWorkError(this);
		}

	}

	/**
	 * 发送短信请求
	 */
	private void sendMessage(String phone, String bindType) {
		// The reply to 503 matches no case in either onPostHandle switch, so this activity does
		// not act on it.
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone", phone);
		param.put("bindType", bindType);
		httpManger.httpRequest(503, param);
	}
}
