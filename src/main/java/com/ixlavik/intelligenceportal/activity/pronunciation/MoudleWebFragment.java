package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gardetia.haian.R;

/**
 * A module's web page: loads the module's URL in a WebView with JavaScript and DOM storage on.
 * Links with http(s) stay in the page; other schemes (tel:, mailto:, app links) go to the system.
 * The title bar shows the module's name, or the page's own title when no name was given; it can
 * be hidden (a page inside a tab) and its back button can be left out.
 */
public class MoudleWebFragment extends Fragment {

    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";
    private static final String ARG_KEY = "key";
    private static final String ARG_SHOW_TITLE = "showTitle";
    private static final String ARG_SHOW_BACK = "showBack";

    private WebView webView;
    private TextView textTitle;
    private TextView textClose;
    private ProgressBar progressBar;
    private String title;

    /**
     * @param url       the page to load
     * @param title     the name shown in the title bar ("" to show the page's own title)
     * @param moudleKey the module's menu key
     * @param showTitle whether the title bar is shown
     * @param showBack  whether the title bar has a back button
     */
    public static MoudleWebFragment newInstance(String url, String title, String moudleKey,
                                                boolean showTitle, boolean showBack) {
        MoudleWebFragment fragment = new MoudleWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_KEY, moudleKey);
        args.putBoolean(ARG_SHOW_TITLE, showTitle);
        args.putBoolean(ARG_SHOW_BACK, showBack);
        fragment.setArguments(args);
        return fragment;
    }

    public String getModuleKey() {
        return getArguments() == null ? "" : getArguments().getString(ARG_KEY, "");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.moudle_web, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = args.getString(ARG_URL, "");
        title = args.getString(ARG_TITLE, "");
        boolean showTitle = args.getBoolean(ARG_SHOW_TITLE, true);
        boolean showBack = args.getBoolean(ARG_SHOW_BACK, true);

        View titleBar = v.findViewById(R.id.moudle_web_titlebar);
        TextView textBack = (TextView) v.findViewById(R.id.moudle_web_back);
        textClose = (TextView) v.findViewById(R.id.moudle_web_close);
        textTitle = (TextView) v.findViewById(R.id.moudle_web_title);
        progressBar = (ProgressBar) v.findViewById(R.id.moudle_web_progress);
        webView = (WebView) v.findViewById(R.id.moudle_web_view);

        titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        textBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        textTitle.setText(title == null ? "" : title);
        textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!goBack() && getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        textClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                return openOutside(link);
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                super.onPageStarted(view, link, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                super.onPageFinished(view, link);
                progressBar.setVisibility(View.GONE);
                textClose.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    textTitle.setText(pageTitle);
                }
            }
        });

        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getActivity(), "页面地址为空", Toast.LENGTH_SHORT).show();
        } else {
            webView.loadUrl(url);
        }
        return v;
    }

    /**
     * Hands links the WebView can't show to the system. Returns true when the link was handled
     * here (so the WebView does not load it).
     */
    private boolean openOutside(String link) {
        if (link == null) {
            return false;
        }
        String lower = link.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
                || lower.startsWith("about:") || lower.startsWith("javascript:") || lower.startsWith("data:")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "无法打开该链接", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Goes back one page in the web history. Returns false when there is no earlier page.
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
