/*
 * Shows a fixed registration web page in a WebView under a titled bar. The bar's left button and
 * the back key both step back through the page's history first, and close the screen only when no
 * earlier page exists.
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
import com.ixlavik.intelligenceportal.constants.ConstRegister;

/**
 * 离线用户注册：打开注册说明网页（ConstRegister.Offline_Register_Url）
 */
public class OffLineWebActivity extends BaseActivity implements View.OnClickListener {

    private TextView text_title;
    private RelativeLayout btn_left;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_web);
        text_title = (TextView) findViewById(R.id.text_title);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        webView = (WebView) findViewById(R.id.webView);
        text_title.setText("离线用户注册");
        btn_left.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        // JavaScript is on, and wide viewport plus overview mode fit the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Setting a WebViewClient keeps links inside this WebView instead of handing them to a
        // browser, which gives onBackPressed a history to walk.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ConstRegister.Offline_Register_Url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            // The left button goes through onBackPressed, so the button and the back key share the
            // history check.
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
