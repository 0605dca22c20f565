/*
 * Shows the supported banks as a web page whose address comes from a stored configuration value,
 * or a fixed message when that value is absent. Exactly one of the WebView and the message is made
 * visible. The left button and the back key step back through the page's history before closing
 * the screen.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.gardetia.haian.utils.data.ConfigManager;

/**
 * 银联卡认证支持的银行：打开服务器配置bank_support_url指向的页面，未配置时显示提示。
 */
public class RegisterBankListActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_title;
    private RelativeLayout btn_left;
    private WebView webView;
    private TextView text_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_bank_list);
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        webView = (WebView) findViewById(R.id.webView);
        text_empty = (TextView) findViewById(R.id.text_empty);
        text_title.setText("支持的银行");
        btn_left.setOnClickListener(this);

        // When haveConfig is false, the WebView is hidden and loads nothing, so canGoBack stays
        // false and back closes the screen directly.
        if (ConfigManager.haveConfig(this, ConfigManager.BANK_SUPPORT_URL)) {
            text_empty.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            // A WebViewClient keeps link taps inside this WebView, which gives onBackPressed a
            // history to walk.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(ConfigManager.getConfig(this, ConfigManager.BANK_SUPPORT_URL));
        } else {
            webView.setVisibility(View.GONE);
            text_empty.setVisibility(View.VISIBLE);
            text_empty.setText("暂无支持的银行信息");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
