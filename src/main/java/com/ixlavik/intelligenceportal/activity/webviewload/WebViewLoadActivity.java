/*
 * Shows a web page in a WebView under a title taken from the launching intent. The URL comes from
 * the WEBVIEW_URL extra when it is non-empty, otherwise from the application config map entry
 * named by the WEBVIEW_KEY extra, and the activity closes if neither gives a non-empty value.
 * initRes must run before setListener and loadUrl because both use the views it looks up. While
 * loading, the WebView client switches between the page and a tap-to-reload error view, and it
 * closes the activity when a page address carries a result flag.
 */
package com.ixlavik.intelligenceportal.activity.webviewload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.model.city.config.Config;
import com.ixlavik.intelligenceportal.model.city.config.ConfigList;

import java.util.HashMap;
import java.util.Map;

public class WebViewLoadActivity extends BaseActivity {

	private WebView webView;
	private RelativeLayout btn_left;
	private TextView text_title;

	private RelativeLayout no_tip;

	public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";
	public static final String WEBVIEW_KEY = "WEBVIEW_KEY";
	public static final String WEBVIEW_URL = "WEBVIEW_URL";

	private WebSettings webSettings;

	private String mTitle;
	private String mKey;
	private String webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_load);
		Intent intent = getIntent();
		mTitle = intent.getStringExtra(WEBVIEW_TITLE);
		mKey = intent.getStringExtra(WEBVIEW_KEY);
		webUrl = intent.getStringExtra(WEBVIEW_URL);
		initRes();
		setListener();
		// A non-empty URL extra wins, and the config key is only consulted when the extra is null
		// or empty.
		if (webUrl != null && !"".equals(webUrl)) {
			loadUrl();
		} else {
			if (IpApplication.configMap.containsKey(mKey) && !"".equals(IpApplication.configMap.get(mKey).getValue())) {
				webUrl = IpApplication.configMap.get(mKey).getValue();
				loadUrl();
			} else {
				sendConfig();
			}
		}

	}

	private void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back walks the WebView history first and leaves the activity only when there is
				// no page to return to.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
	}

	private void initRes() {
		webView = (WebView) findViewById(R.id.webview);
		text_title = (TextView) findViewById(R.id.text_title);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		no_tip = (RelativeLayout) findViewById(R.id.no_tip);
		no_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// no_tip is the error view made visible by onReceivedError, so tapping it retries
				// the current page.
				webView.reload();
			}
		});
		text_title.setText(mTitle);
	}

	/**
	 * Repeats the config-map lookup for mKey through the application instance. When there is no
	 * entry, or only an empty value, the activity finishes instead of showing a blank page.
	 */
	private void sendConfig() {
		if (IpApplication.getInstance().configMap.containsKey(mKey) && !"".equals(IpApplication.getInstance().configMap.get(mKey).getValue())) {
			webUrl = IpApplication.getInstance().configMap.get(mKey).getValue();
			loadUrl();
		} else {
			finish();
		}
	}

	@Override
	protected void onPostHandle(int requestCode, Object resultObj, boolean successed, int reqCode) {
		if (successed) {
			switch (requestCode) {
			// Request code 308 carries a ConfigList. Its entries are indexed by key into a local
			// map, where a later duplicate key replaces an earlier one. mKey's non-empty value
			// then becomes the URL, and otherwise the activity finishes.
			case 308:
				ConfigList configList = (ConfigList) resultObj;
				Map<String, Config> configMap = new HashMap<String, Config>();
				if (configList.getAllConfig() != null && configList.getAllConfig().size() > 0) {
					int size = configList.getAllConfig().size();
					for (int i = 0; i < size; i++) {
						Config config = configList.getAllConfig().get(i);
						configMap.put(config.getKey(), config);
					}
				}
				if (configMap.containsKey(mKey) && !"".equals(configMap.get(mKey).getValue())) {
					webUrl = configMap.get(mKey).getValue();
					loadUrl();
				} else {
					finish();
				}
				break;

			default:
				break;
			}
		} else {
			switch (requestCode) {
			case 308:
				// A failed 308 request also closes the activity, since there is no URL to show.
				finish();
				break;
			default:
				break;
			}
		}
	}

	private void loadUrl() {
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.requestFocus();
		webView.loadUrl(webUrl);
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				no_tip.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				// Checked as each page starts, so a redirect to an address such as pay?result=T
				// closes the activity as soon as loading begins.
				if (isCreditSesameClose(url)) {
					finish();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				no_tip.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	/**
	 * 芝麻关闭：地址带有结果参数时返回true
	 * @param url
	 * @return 返回为boolean
	 */
	public boolean isCreditSesameClose(String url) {
		// For example, pay?result=F returns true, while pay?result=X or an address without the
		// parameter returns false.
		if (url.contains("result=F") || url.contains("result=T")) {
			return true;
		}
		return false;
	}
}
