package com.ixlavik.intelligenceportal.activity.pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.MainSteps;
import com.gardetia.haian.activities.NewMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The module web page (MoudleWebActivity) opened from the home: it loads the module's address
 * decrypted from the portal's menu, shows the module's name, steps back through the page history
 * before it closes, and hands links the WebView can't show to the system.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MoudleWebActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /** The web page of the home module named name, opened from the home list. */
    private Activity openModule(String name) {
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13800000000", "123456");
        MainSteps.tap(main.findViewById(R.id.lc_city_recycleview), name);
        Intent web = AppDriver.awaitStarted(app, 3000);
        assertEquals(MoudleWebActivity.class.getName(), web.getComponent().getClassName());
        Activity page = AppDriver.launch(web);
        AppDriver.idleFor(200);
        return page;
    }

    /** What the portal serves at url (through the JVM's proxy, as the WebView would get it). */
    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(200, c.getResponseCode());
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The renderer's part (the shadow WebView keeps no history of its own): the first page enters
     * the history, and later loads report their start and end to the page's client.
     */
    static void shown(WebView web) {
        ShadowWebView shadow = Shadows.shadowOf(web);
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        shadow.performSuccessfulPageLoadClientCallbacks();
    }

    /** A link in the page: the client is asked first, then the WebView loads it when the client lets it. */
    private static boolean followLink(WebView web, String link) {
        ShadowWebView shadow = Shadows.shadowOf(web);
        if (shadow.getWebViewClient().shouldOverrideUrlLoading(web, link)) {
            return false;
        }
        shadow.pushEntryToHistory(link);
        web.loadUrl(link);
        AppDriver.idleFor(100);
        return true;
    }

    @Test
    public void homeModuleLoadsItsPortalPageWithItsNameAndBackStepsThroughHistory() throws Exception {
        Activity page = openModule("交通违章");
        WebView web = page.findViewById(R.id.moudle_web_view);
        ShadowWebView shadow = Shadows.shadowOf(web);

        String url = "http://app.portal.example/h5/module/ha_city_jtwz.html";
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("交通违章", ((TextView) page.findViewById(R.id.moudle_web_title)).getText().toString());
        assertTrue(fetch(url).contains("交通违章"));
        shown(web);
        assertEquals(View.GONE, page.findViewById(R.id.moudle_web_close).getVisibility());

        // a link inside the page stays in the page; "关闭" appears once there is history
        assertTrue(followLink(web, "http://app.portal.example/h5/notice/policy.html"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.moudle_web_close).getVisibility());

        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void titleBackStepsBackAndCloseEndsThePageAtOnce() {
        Activity page = openModule("交通违章");
        WebView web = page.findViewById(R.id.moudle_web_view);
        shown(web);
        followLink(web, "http://app.portal.example/h5/notice/policy.html");
        followLink(web, "http://app.portal.example/h5/notice/laji.html");

        page.findViewById(R.id.moudle_web_back).performClick();
        assertEquals(1, Shadows.shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.moudle_web_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksTheWebViewCannotShowGoToTheSystem() {
        Activity page = openModule("交通违章");
        WebView web = page.findViewById(R.id.moudle_web_view);
        String loaded = Shadows.shadowOf(web).getLastLoadedUrl();

        assertFalse(followLink(web, "tel:0513-88888888"));
        Intent dial = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:0513-88888888", dial.getDataString());
        assertEquals(loaded, Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
