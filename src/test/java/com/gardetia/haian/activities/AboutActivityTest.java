/*
 * Each test logs in, opens About from Settings, taps one of its rows and checks what it shows or
 * which intent it starts. setUp gives the portal no extra files, and the version test adds a newer
 * release partway through.
 */
package com.gardetia.haian.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.fragments.MySteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** About (AboutActivity) from Settings: version check (100033), service phone, agreement pages. */
@RunWith(AppTestRunner.class)
public class AboutActivityTest {

    private Application app;
    private AboutActivity about;

    @Before
    public void setUp() {
        // With no files given, the first version check must find the installed release to be the
        // newest.
        AppDriver.portalWith();
        app = RuntimeEnvironment.getApplication();
        SettingActivity s = MySteps.settings(app, "13800000000", "123456");
        s.findViewById(R.id.zjsy_settings_about).performClick();
        about = (AboutActivity) MySteps.follow(app, AboutActivity.class);
    }

    private String text(int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    @Test
    public void versionCheckTellsWhetherTheServerHasANewerRelease() {
        // The installed version is shown before any check.
        assertEquals("V1.0.0", text(R.id.tv_appversion));
        about.findViewById(R.id.zjsy_about_checkversion).performClick();
        // The check answers asynchronously, so the text is polled for up to 5 s.
        assertTrue(AppDriver.idleUntil(() -> "已是最新版本".equals(text(R.id.tv_version)), 5000));

        // A newer release is published on the server.
        AppDriver.portalWith("version.json", "[{\"deviceType\":\"1\",\"versionNum\":\"1.1.0\",\"versionName\":\"1.1.0\","
                + "\"upgradeHints\":\"新功能\",\"force\":\"0\",\"minVersion\":\"\",\"apk\":\"haian-1.1.0.apk\",\"startDate\":\"${date:-1}\"}]");
        // The new entry's versionNum 1.1.0 is above the installed 1.0.0, so the same tap must now
        // report a newer version.
        about.findViewById(R.id.zjsy_about_checkversion).performClick();
        assertTrue(AppDriver.idleUntil(() -> "发现新版本".equals(text(R.id.tv_version)), 5000));
    }

    @Test
    public void serviceTelephoneFromTheServerIsShownAndDialled() {
        assertEquals("0513-88888888", text(R.id.zjsy_about_teltext));
        about.findViewById(R.id.zjsy_about_tel).performClick();
        Intent call = AppDriver.awaitStarted(app, 3000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial intent's data is "tel:" followed by the number shown on screen.
        assertEquals("tel:0513-88888888", call.getData().toString());
    }

    @Test
    public void agreementAndPrivacyOpenTheConfiguredPages() {
        about.findViewById(R.id.zjsy_about_agreement).performClick();
        Intent agreement = AppDriver.awaitStarted(app, 3000);
        // Each agreement row starts a page with "title" and "url" extras; for privacy only the url
        // is checked.
        assertEquals("使用协议", agreement.getStringExtra("title"));
        assertEquals("http://app.portal.example/agreement/index.html#/agreement/userService", agreement.getStringExtra("url"));
        about.findViewById(R.id.zjsy_about_privacy).performClick();
        assertEquals("http://app.portal.example/agreement/privacy.html", AppDriver.awaitStarted(app, 3000).getStringExtra("url"));
    }
}
