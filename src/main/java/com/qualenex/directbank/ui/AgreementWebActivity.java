/*
 * Builds the agreement address from a configured base URL and appends the URL-encoded userName
 * page parameter. It loads the page into a WebView with JavaScript off, and links stay inside the
 * view.
 */
package com.qualenex.directbank.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvitix.jsnx.user.client.config.AppConfig;
import com.melvitix.mobile.app.PageManager;
import com.qualenex.directbank.BaseFragmentActivity;
import com.qualenex.directbank.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows the account agreement page for the user named in the page's "userName" parameter.
 */
public class AgreementWebActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_web);
        setupTitleBar("账户管理协议", 0);

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(false);
        // With a plain WebViewClient, the WebView loads followed links itself instead of passing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());

        Object userName = PageManager.getParams().get("userName");
        String url = AppConfig.AGREEMENT_URL;
        if (userName != null) {
            try {
                // A base ending in "?id=1" gets "&userName=" and one without a query gets
                // "?userName="; a name such as "a b" is sent as "a+b".
                url += (url.contains("?") ? "&" : "?") + "userName=" + URLEncoder.encode(userName.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always there.
            }
        }
        webView.loadUrl(url);
    }
}
