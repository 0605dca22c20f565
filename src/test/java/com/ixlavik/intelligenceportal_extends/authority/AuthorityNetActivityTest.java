/*
 * Builds the link another app would open to ask AuthorityNetActivity for the user's name, mobile
 * and id number. It checks that, for a logged-in user, the activity forwards to AuthorityWebView
 * with the requested statuses and the stored values. requestFrom writes the callback scheme into
 * the DataDictionary first, then encrypts the query. The test seeds IpApplication with the user's
 * data before launching, because the values in the page intent come from there.
 */
package com.ixlavik.intelligenceportal_extends.authority;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.gardetia.haian.AccountSteps;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.melvavio.util.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** Another app asks for the user's name, mobile and id number through the authorisation screen. */
@RunWith(AppTestRunner.class)
public class AuthorityNetActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /** What a calling app hands the screen: its encrypted request, with a callback scheme the config lists. */
    public static Intent requestFrom(Application app, String callBackScheme) throws Exception {
        // The "authLoginKey" entry is written as "otherapp|" plus the scheme, so the scheme inside
        // the request matches one the config lists.
        DataDictionary.newInstance(app).saveDataDictionary("authLoginKey", "otherapp|" + callBackScheme);
        String request = "appName=测试应用&callBackScheme=" + callBackScheme
                + "&mynjNameStatus=1&mynjMobileStatus=1&mynjIdNumberStatus=2";
        // The query is URL-encoded, then AES-encrypted with the activity's AESPAS key. The Base64
        // text AesUtil returns is decoded to raw bytes so the URI can carry them as hex.
        byte[] sealed = Base64.decode(AesUtil.encrypt(URLEncoder.encode(request, "utf-8"), AuthorityNetActivity.AESPAS), Base64.DEFAULT);
        // The URI is the activity's SchemeName, "://", and the hex string, e.g. "ab01..." for
        // bytes 0xAB 0x01.
        return new Intent(app, AuthorityNetActivity.class)
                .setData(Uri.parse(AuthorityNetActivity.SchemeName + "://" + StringUtil.bytesToHexString(sealed)));
    }

    @Test
    public void aLoggedInUserIsHandedToTheAuthorisationPage() throws Exception {
        IpApplication ip = IpApplication.getInstance();
        ip.setRealNameState("0");
        ip.setUserName("王小燕");
        ip.setTelPhone("13800000000");
        ip.setIdNumber("320621199207084564");

        AppDriver.launch(requestFrom(app, "demoapp"));

        Intent page = AccountSteps.expectStarted(app, AuthorityWebView.class);
        // Statuses arrive as the strings sent in the request, "1" and "2", while the three value
        // extras come from IpApplication.
        assertEquals("demoapp", page.getStringExtra("callBackScheme"));
        assertEquals("1", page.getStringExtra("mynjNameStatus"));
        assertEquals("2", page.getStringExtra("mynjIdNumberStatus"));
        assertEquals("王小燕", page.getStringExtra("mynjNameValue"));
        assertEquals("13800000000", page.getStringExtra("mynjMobileValue"));
        assertEquals("320621199207084564", page.getStringExtra("mynjIdNumber"));
    }
}
