/*
 * Starts the app fresh so its privacy prompt shows, then taps the two links in the prompt's
 * message and checks the screen each one starts. tapLink finds the link span over a title, checks
 * its bounds and clicks it. The first page is also launched and its address fetched before the
 * second link is tapped on the same prompt.
 */
package com.gardetia.haian.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.ixlavik.intelligenceportal.activity.pronunciation.MyWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The privacy prompt of the first start: its two titles in 《》 are links, each opening the
 * agreement page (MyWebViewActivity) with its own title and address.
 */
@RunWith(AppTestRunner.class)
public class PrivacyDialogTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /** Taps the link over the text title inside the prompt's message and returns the page it opens. */
    private Intent tapLink(TextView message, String title) {
        Spanned text = (Spanned) message.getText();
        int at = text.toString().indexOf(title);
        // Spans are looked up over the title's first character, and exactly one link must cover
        // it. That link must reach one character past each end of the title, so the brackets
        // belong to it: a title at 10 with length 10 needs a span from 9 to 21.
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(at - 1, text.getSpanStart(spans[0]));
        assertEquals(at + title.length() + 1, text.getSpanEnd(spans[0]));
        // onClick is called on the span directly, with the message view, as a tap on that text
        // would do.
        spans[0].onClick(message);
        return AppDriver.awaitStarted(app, 3000);
    }

    @Test
    public void bothAgreementLinksOpenTheirPagesAndThePromptStays() throws Exception {
        AppDriver.startApp(app);
        PrivacyDialog dialog = (PrivacyDialog) AppDriver.showingDialog();
        TextView message = dialog.findViewById(R.id.dialog_message);

        Intent use = tapLink(message, "我的海安软件使用协议");
        assertEquals(MyWebViewActivity.class.getName(), use.getComponent().getClassName());
        assertEquals("使用协议", use.getStringExtra("title"));
        String url = "http://app.portal.example/agreement/index.html#/agreement/userService";
        assertEquals(url, use.getStringExtra("url"));
        // The page launched from the first link shows the same title in its header and loads the
        // url extra into its WebView.
        Activity page = AppDriver.launch(use);
        assertEquals("使用协议", ((TextView) page.findViewById(R.id.moudle_web_title)).getText().toString());
        assertEquals(url, Shadows.shadowOf((WebView) page.findViewById(R.id.moudle_web_view)).getLastLoadedUrl());
        // The agreement address is fetched for real and must answer 200 with an HTML page.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        }

        Intent privacy = tapLink(message, "我的海安软件隐私协议");
        assertEquals(MyWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私协议", privacy.getStringExtra("title"));
        assertTrue(privacy.getStringExtra("url").startsWith("https://agreement-drcn.hispace.dbankcloud.cn/index.html?"));
        // Opening either link leaves the prompt showing.
        assertTrue(dialog.isShowing());
    }
}
