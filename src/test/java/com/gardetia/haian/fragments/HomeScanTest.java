/*
 * Tests the home page's scan button end to end: qr() draws a QR code with ZXing, and scan() sets
 * it as the camera manager's preview picture, runs the capture activity until it finishes, then
 * gives its result back to the home page. web() reads the stub portal's QR endpoints as the
 * browser page would, creating a code and polling its state, so each test sees on the web side
 * what the phone did. Login codes are confirmed or declined in a popup; web addresses and
 * configured codes open a web activity; other text goes to a toast.
 */
package com.gardetia.haian.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.PopupWindow;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.MainSteps;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.views.capture.android.CaptureActivity;
import com.gardetia.haian.views.capture.camera.CameraManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Scanning from the home page: the scanner's camera sees a QR picture made here with ZXing; the
 * home page handles what it reads (QR login 100034/100035/100036, a web address, a "myha" code
 * opening the configured page, other text).
 */
@RunWith(AppTestRunner.class)
public class HomeScanTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    private static Bitmap qr(String text) throws Exception {
        // The UTF-8 hint lets non-ASCII text be encoded; the bitmap takes the matrix's own size,
        // which QRCodeWriter makes at least 300×300.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Row-major index y * width + x, the layout setPixels reads with a stride of one
                // width; set modules are black, the rest white.
                pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        b.setPixels(pixels, 0, m.getWidth(), 0, 0, m.getWidth(), m.getHeight());
        return b;
    }

    /** Taps the home page's scan button, holds the picture of text before the camera, returns what the home page got back. */
    private void scan(NewMainActivity main, String text) throws Exception {
        main.findViewById(R.id.lc_newindex_citynew_scan).performClick();
        Intent open = AppDriver.awaitStarted(app, 3000);
        assertEquals(CaptureActivity.class.getName(), open.getComponent().getClassName());
        // Set before the activity is launched, so the picture is in place when the capture starts.
        CameraManager.setPreviewPicture(qr(text));
        Activity capture = AppDriver.launch(open);
        // Up to 10 s for the capture to decode the picture and finish with a result.
        assertTrue(AppDriver.advanceUntil(capture::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("scanResult"));
        // Delivers the capture's result to the home page with the original request intent, as
        // onActivityResult would.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        AppDriver.idleUntil(() -> false, 300);
    }

    /** What the web page's side of the portal reads (the page that shows the code, and polls it). */
    private static JsonObject web(String path) throws Exception {
        // A plain GET; for an HTTP error status getInputStream throws, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://app.portal.example" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String state(String uuid) throws Exception {
        return web("/qrcode-server/qrcode/status?uuid=" + uuid).get("state").getAsString();
    }

    @Test
    public void scanLoginConfirmedInThePopupLogsTheWebPageIn() throws Exception {
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13800000000", "123456");
        // A fresh login code from the web side; its uuid is the key used to poll its state.
        JsonObject code = web("/qrcode-server/qrcode/create?type=login");
        String uuid = code.get("uuid").getAsString();

        scan(main, code.get("qrcode").getAsString());

        assertTrue(AppDriver.idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null, 5000));
        // The state becomes scanned once the app reads the code, before the popup is answered.
        assertEquals("scanned", state(uuid));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_login).performClick();
        // state() throws if a request fails; that counts as not yet confirmed, so polling goes on
        // until the timeout.
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return "confirmed".equals(state(uuid));
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        // After confirming, the web side holds the id of the user who confirmed.
        assertEquals("10001", web("/qrcode-server/qrcode/status?uuid=" + uuid).get("userId").getAsString());
        assertTrue(!popup.isShowing());
    }

    @Test
    public void scanLoginDeclinedCancelsAndAUsedCodeAsksNothing() throws Exception {
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13800000000", "123456");
        JsonObject code = web("/qrcode-server/qrcode/create?type=login");
        String uuid = code.get("uuid").getAsString();

        scan(main, code.get("qrcode").getAsString());
        assertTrue(AppDriver.idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null, 5000));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Declining must move the code's state to cancelled.
        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return "cancelled".equals(state(uuid));
            } catch (Exception e) {
                return false;
            }
        }, 5000));

        // the same code again: the portal refuses it (100034 result false), no popup this time
        scan(main, code.get("qrcode").getAsString());
        // Idles 1.5 s so that a popup, if one were coming, would have appeared.
        AppDriver.idleUntil(() -> false, 1500);
        // The latest popup is still the earlier object, so no new one was shown.
        assertTrue(shadowOf(app).getLatestPopupWindow() == popup);
        assertEquals("cancelled", state(uuid));
    }

    @Test
    public void webAddressOpensInTheWebPage() throws Exception {
        NewMainActivity main = MainSteps.mainAsGuest(app);

        scan(main, "http://app.portal.example/h5/activity/launch.html");

        Intent page = AppDriver.awaitStarted(app, 3000);
        assertEquals(MoudleWebActivity.class.getName(), page.getComponent().getClassName());
        // The scanned address is passed through unchanged as the url extra.
        assertEquals("http://app.portal.example/h5/activity/launch.html", page.getStringExtra("url"));
    }

    @Test
    public void myhaCodeOpensTheConfiguredPageWithTheCodeAndTheUsersToken() throws Exception {
        NewMainActivity main = MainSteps.mainLoggedIn(app, "13800000000", "123456");
        // A code of the myha type, which the app turns into a page address rather than a popup.
        JsonObject code = web("/qrcode-server/qrcode/create?type=myha");
        String uuid = code.get("uuid").getAsString();

        scan(main, code.get("qrcode").getAsString());

        Intent page = AppDriver.awaitStarted(app, 3000);
        assertNotNull(page);
        assertEquals(MoudleWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("扫码登录", page.getStringExtra("title"));
        String url = page.getStringExtra("url");
        // The token stored at login; the page address must carry it and the URL-encoded code.
        String token = ZjsyDataDictionary.getInstance(app).getDataDictionary("user_accessToken");
        assertTrue(url, url.startsWith("http://app.portal.example/qrcode/confirm.html?"));
        assertTrue(url, url.contains("token=" + token));
        assertTrue(url, url.contains("qrcode=" + java.net.URLEncoder.encode(code.get("qrcode").getAsString(), "utf-8")));

        // what the page does when the web view loads it
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("您已在网页端登录成功"));
        }
        assertEquals("confirmed", state(uuid));
    }

    /** ZXing's detector misreads some clean codes (a checksum error): the scanner still reads them. */
    @Test
    public void aCodeTheDetectorMisreadsIsStillRead() throws Exception {
        NewMainActivity main = MainSteps.mainAsGuest(app);

        // The check lies inside scan(): the capture must finish with exactly this text as its
        // result.
        scan(main, "{\"scanType\":\"0\",\"uuid\":\"d9dae4bb8f044b1e96d3bd1b019c80c3\",\"qrcodeType\":\"login\"}");
    }

    @Test
    public void otherTextIsShown() throws Exception {
        NewMainActivity main = MainSteps.mainAsGuest(app);

        scan(main, "海安市民卡 No.000123");

        // Unrecognised text goes to a toast as it is, and no activity starts.
        assertEquals("海安市民卡 No.000123", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppDriver.nextStarted(app));
    }
}
