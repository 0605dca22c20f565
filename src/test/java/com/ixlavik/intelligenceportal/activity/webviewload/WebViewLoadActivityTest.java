package com.ixlavik.intelligenceportal.activity.webviewload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The web page chosen by a config key (WebViewLoadActivity). Its callers (the social-security
 * registration tip, the personal centre) are not reached from the start, so it is only checked to
 * open: an explicit address is loaded under the given title, and a key without a configured
 * address closes the screen.
 */
@RunWith(AppTestRunner.class)
public class WebViewLoadActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void explicitAddressLoadsAndAnUnknownKeyCloses() {
        String url = "http://app.portal.example/h5/regist_guide.html";
        Activity page = AppDriver.launch(new Intent(app, WebViewLoadActivity.class)
                .putExtra(WebViewLoadActivity.WEBVIEW_TITLE, "社保注册注意事项")
                .putExtra(WebViewLoadActivity.WEBVIEW_URL, url));
        assertEquals(url, Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("社保注册注意事项", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        assertFalse(page.isFinishing());

        Activity none = AppDriver.launch(new Intent(app, WebViewLoadActivity.class)
                .putExtra(WebViewLoadActivity.WEBVIEW_TITLE, "二维码")
                .putExtra(WebViewLoadActivity.WEBVIEW_KEY, "key_not_configured"));
        assertTrue(none.isFinishing());
    }
}
