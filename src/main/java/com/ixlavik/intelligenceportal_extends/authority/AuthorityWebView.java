/*
 * Posts the signed-in user's values and the requester's status settings, encrypted, to an
 * authorization page, then relays the page's answer back to the requesting app. onCreate reads the
 * extras from AuthorityNetActivity, and loadUrl configures the WebView and calls postHttps to send
 * the body that parseParam builds. Every navigation the page starts is intercepted: a URL with the
 * cancel marker closes the screen. A URL with the approve marker passes its encrypted part to
 * callBack, which opens the callback scheme with only the required fields.
 */
package com.ixlavik.intelligenceportal_extends.authority;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.gardetia.haian.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorityWebView extends BaseActivity implements View.OnClickListener {

	/**
	 * BTN_AUTHORITY_CANCEL contains this marker, so the cancel test must come first.
	 */
	public static final String BTN_AUTHORITY = "mynj_authority";
	public static final String BTN_AUTHORITY_CANCEL = "mynj_authority_cancel";
	/**
	 * Only "1" causes a field to be returned in callBack.
	 */
	public static final String VALUE_NECESSARY = "1"; // 必填
	public static final String VALUE_OPTIONAL = "2"; // 可选

	/*控件*/
	private RelativeLayout btn_left;
	private TextView text_title;
	private WebView webView;

	private WebSettings webSettings;
	private String url;

	/*数据*/
	private String nameValue;
	private String mobileValue;
	private String idNumValue;

	private String nameStatus;
	private String mobileStatus;
	private String idNumStatus;

	private String callBackScheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authority_webview);

		Intent intent = getIntent();
		nameStatus = intent.getStringExtra("mynjNameStatus");
		mobileStatus = intent.getStringExtra("mynjMobileStatus");
		idNumStatus = intent.getStringExtra("mynjIdNumberStatus");
		nameValue = intent.getStringExtra("mynjNameValue");
		mobileValue = intent.getStringExtra("mynjMobileValue");
		idNumValue = intent.getStringExtra("mynjIdNumber");
		callBackScheme = intent.getStringExtra("callBackScheme");

		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		text_title = (TextView) findViewById(R.id.text_title);
		webView = (WebView) findViewById(R.id.webView);

		text_title.setText("网页授权");

		btn_left.setOnClickListener(this);
		// Target of the POST sent in postHttps.
		url = "http://203.0.113.10:10036/authorization/login";
		loadUrl();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			AuthorityWebView.this.finish();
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
		webView.setWebChromeClient(new WebChromeClient());

		webView.setWebViewClient(new WebViewClient() {
			// 监听跳转事件，如果关闭按钮则直接finish
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Tested before BTN_AUTHORITY because every cancel URL also contains the approve
				// marker.
				if (url.contains(BTN_AUTHORITY_CANCEL)) {
					AuthorityWebView.this.finish();
				} else if (url.contains(BTN_AUTHORITY)) {
					// Takes the text between the first and second "authority="; a URL without it
					// throws inside this callback.
					callBack(url.split("authority=")[1]);
				}
				// Returning true for every URL keeps the WebView on the posted page.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
		});

		postHttps();
	}

	/**
	 * 以POST方式提交加密后的授权参数
	 */
	private void postHttps() {

		webView.post(new Runnable() {

			@Override
			public void run() {
				try {
					// The body is the parseParam JSON, URL-encoded, AES-encrypted with the shared
					// key, then sent as UTF-8 bytes.
					webView.postUrl(url, AesUtil.encrypt(URLEncoder.encode(parseParam(), "utf-8"), AuthorityNetActivity.AESPAS)
							.getBytes("utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * @return 授权信息的json字符串
	 */
	private String parseParam() {
		// Produces
		// {"authority":{"mynjName":{"status":..,"value":..},"mynjMobile":{...},"mynjIdNumber":{...}}}.
		// Under Android's org.json, a null extra removes that key.
		JSONObject jsonRoot = new JSONObject();
		JSONObject jsonAuthority = new JSONObject();
		JSONObject jsonName = new JSONObject();
		JSONObject jsonMobile = new JSONObject();
		JSONObject jsonIdNum = new JSONObject();

		try {
			jsonName.put("status", nameStatus);
			jsonName.put("value", nameValue);
			jsonAuthority.put("mynjName", jsonName);

			jsonMobile.put("status", mobileStatus);
			jsonMobile.put("value", mobileValue);
			jsonAuthority.put("mynjMobile", jsonMobile);

			jsonIdNum.put("status", idNumStatus);
			jsonIdNum.put("value", idNumValue);
			jsonAuthority.put("mynjIdNumber", jsonIdNum);

			jsonRoot.put("authority", jsonAuthority);
			return jsonRoot.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @param urlParam
	 *            网页返回的加密授权结果
	 */
	private void callBack(String urlParam) {
		// A field is included only when its decrypted status is the string "1", because opt
		// returns the raw object. For statuses "1","2","1" the query becomes
		// "mynjName=A&mynjIdNumber=C". "&" is added only after an earlier field. With none
		// required, an empty string is encrypted.
		String url = null;
		try {
			JSONObject json = new JSONObject(AesUtil.decrypt(urlParam, AuthorityNetActivity.AESPAS));
			if (VALUE_NECESSARY.equals(json.opt("mynjNameStatus"))) {
				url = "mynjName=" + nameValue;
			} else {
				url = "";
			}

			if (VALUE_NECESSARY.equals(json.opt("mynjMobileStatus"))) {
				if (!"".equals(url)) {
					url = url + "&mynjMobile=" + mobileValue;
				} else {
					url = url + "mynjMobile=" + mobileValue;
				}
			}

			if (VALUE_NECESSARY.equals(json.opt("mynjIdNumberStatus"))) {
				if (!"".equals(url)) {
					url = url + "&mynjIdNumber=" + idNumValue;
				} else {
					url = url + "mynjIdNumber=" + idNumValue;
				}
			}

			url = callBackScheme + "://" + AesUtil.encrypt(URLEncoder.encode(url, "utf-8"), AuthorityNetActivity.AESPAS);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "未找到可处理授权结果的应用", Toast.LENGTH_LONG).show();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after success or any caught exception, so the flow always ends here.
		IpApplication.getInstance().removeALLActivity();
		AuthorityWebView.this.finish();
	}

}
