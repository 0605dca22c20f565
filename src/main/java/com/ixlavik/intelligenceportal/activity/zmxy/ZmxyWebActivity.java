/*
 * Runs a credit-authorization flow in a WebView titled for face recognition. On a normal launch it
 * takes oemId and param from the HTML extra, stores oemId in ConstRegister and requests the
 * authorization page address, then loads the url from the 2996 response. When the page redirects
 * back to the scheme that ZmxyUtil supplies, onNewIntent receives it, parses params and sign, and
 * posts the result with the stored oemId. The 2997 response goes to the ConstRegister handler and
 * the activity closes. A progress dialog is shown for each request and dismissed when any response
 * arrives.
 */
package com.ixlavik.intelligenceportal.activity.zmxy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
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

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;
import com.ixlavik.intelligenceportal.zmxy.ZmxyUtil;

import org.json.JSONObject;

/**
 * 
 * Function: 芝麻信用授权活动 ClassName: ZmxyWebActivity
 * 
 */
public class ZmxyWebActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private RelativeLayout btn_left;
	private TextView text_title;

	private WebSettings webSettings;
	private String htmlContent;

	/**
	 * Filled by the two parsers: oemId and param come from the launch HTML, and params and sign
	 * come from the redirect address. They stay empty until then.
	 */
	private String oemId = "", param = "", params = "", sign = "";
	private HttpManger httpManger;
	private LinearLayout linearSomething, linearNothing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zmxyweb);
		httpManger = new HttpManger(this, mHandler, ZmxyWebActivity.this);

		htmlContent = getIntent().getStringExtra("ZMXY_H5_CONTENT");

		initRes();
		// A launch that already carries the callback scheme skips the authorization request. Only
		// other launches parse the HTML and start the flow.
		if (!ZmxyUtil.getInstance().getZmxySchemeH().equals(getIntent().getScheme())) {
			getSchemeParams(htmlContent);

		}
	}

	/**
	 * 
	 * initRes:初始化控件的操作. <br/>
	 * void
	 */
	private void initRes() {
		text_title = (TextView) findViewById(R.id.text_title);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		webView = (WebView) findViewById(R.id.webView);
		linearSomething = (LinearLayout) findViewById(R.id.linearSomething);
		linearNothing = (LinearLayout) findViewById(R.id.linearNothing);

		text_title.setText("人脸识别");
		btn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}

	/**
	 * 获取H5重定向的回调包，取数据处理。
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents that do not use the callback scheme are ignored, so only the authorization
		// result triggers sendZmxyResult.
		if (ZmxyUtil.getInstance().getZmxySchemeH().equals(intent.getScheme())) {
			getZmxySchemeParams(intent.getDataString());
			sendZmxyResult();
		}
	}

	/**
	 * 
	 * loadUrl:web控件的配置和加载. <br/>
	 * 
	 * @param url
	 *            void
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadUrl(String url) {
		webSettings = webView.getSettings();
		// WebSettings设置
		webSettings.setJavaScriptEnabled(true);// 可用JS
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);// 设置可以访问文件
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()，默认为false

		webView.setWebChromeClient(new WebChromeClient());

		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// intentOutApp decides whether the address is handled outside this WebView. If it
				// is, the activity finishes, and otherwise the page loads here. Returning true in
				// both cases stops the WebView from loading the address by default.
				if (!ZmxyUtil.getInstance().intentOutApp(ZmxyWebActivity.this, url)) {
					view.loadUrl(url);
				} else {
					finish();
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				linearNothing.setVisibility(View.VISIBLE);
				linearSomething.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load rather than letting it proceed.
				handler.cancel();
			}
		});
	}

	/**
	 * 
	 * getSchemeParams:获取scheme参数. <br/>
	 * 
	 * @param htmlContent
	 *            void
	 */
	private void getSchemeParams(String htmlContent) {
		// The helper must return at least two elements, oemId first and param second. A shorter
		// array throws ArrayIndexOutOfBoundsException here.
		String[] split = ZmxyUtil.getInstance().getSchemeParams(htmlContent, "znmh://zmxyAuth?");
		oemId = split[0];
		param = split[1];
		// Saved in ConstRegister so that sendZmxyResult reads it back from there rather than from
		// this field.
		ConstRegister.getInstance(this).setZmxyOemId(oemId);
		sendZmxyUrlThirdparty();
	}

	/**
	 * 
	 * getZmxySchemeParams:获取芝麻，返回参数. <br/>
	 * 
	 * @param url
	 *            void
	 */
	private void getZmxySchemeParams(String url) {
		// Unlike the prefix used in getSchemeParams, the question mark here is escaped with a
		// backslash. Index 0 of the result is taken as params and index 1 as sign.
		String prefix = ZmxyUtil.getInstance().getZmxySchemeH() + "://\\?";
		String[] split = ZmxyUtil.getInstance().getZmxySchemeParams(url, prefix);
		params = split[0];
		sign = split[1];
	}

	/**
	 * 
	 * sendZmxyUrlThirdparty:请求芝麻授权页面地址. <br/>
	 * void
	 */
	private void sendZmxyUrlThirdparty() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		ZmxyUtil.getInstance().sendZmxyUrlThirdparty(httpManger, oemId, param, ZmxyUtil.getInstance().getZmxySchemeH() + "://");
	}

	/**
	 * 
	 * sendZmxyResult:芝麻.授权结果返回. <br/>
	 * void
	 */
	private void sendZmxyResult() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		httpManger = new HttpManger(this, mHandler, ZmxyWebActivity.this);
		ZmxyUtil.getInstance().sendZmxyResult(httpManger, ConstRegister.getInstance(this).getZmxyOemId(), "1", sign, params);
	}

	@Override
	protected void onPostHandle(int requestCode, Object resultObj, boolean successed, int reqCode, String resultDesc) {
		super.onPostHandle(requestCode, resultObj, successed, reqCode, resultDesc);
		// Dismissed before success is checked, so a failed request does not leave the dialog
		// showing.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (successed) {
			switch (requestCode) {
			case 2996:
				JSONObject jsonObjectInit = (JSONObject) resultObj;
				String url = jsonObjectInit.optString("url");
				loadUrl(url);
				break;
			case 2997:
				JSONObject jsonObject = (JSONObject) resultObj;
				String result = jsonObject.optString("result");

				Message m = new Message();
				m.what = 0;
				m.obj = jsonObject;
				// The registered handler receives a Message whose what is 0 and whose obj is the
				// response JSON, and then this activity finishes.
				ConstRegister.getInstance(this).getZmxyHandler().sendMessage(m);
				finish();
				break;
			default:
				break;
			}
		} else {
			// On failure the server's description is shown when it is present, and otherwise a
			// generic network error appears.
			if (resultDesc != null && !"".equals(resultDesc)) {
				Toast.makeText(this, resultDesc, Toast.LENGTH_LONG).show();
			} else {
				NetworkUtils.showNetWorkError(this);
			}
		}
	}
}
