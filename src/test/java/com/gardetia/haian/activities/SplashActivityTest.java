/*
 * Covers the start sequence through SplashActivity against the portal fixture: the privacy dialog
 * on a first start, guest and stored-account starts, the downloaded splash ad and the version
 * check. Each test prepares state with AppDriver (a stored account, privacy already accepted, or a
 * portal file override), calls startApp, and reads where the splash went from the next started
 * intent. It then checks what the start wrote to ZjsyDataDictionary, DataDictionary, ConfigManager
 * and IpApplication. Declining privacy is caught by a temporary SecurityManager that turns
 * System.exit into an exception, and updateDialog finds the open UpdateDialog among the shown
 * dialogs.
 */
package com.gardetia.haian.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.utils.data.ConfigManager;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.views.PrivacyDialog;
import com.gardetia.haian.views.UpdateDialog;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.services.DownLoadNewAppSer;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.Permission;

/** The app's start: privacy consent, guest start, auto-login, the splash ad and the version check. */
@RunWith(AppTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartAcceptingPrivacyOpensMainAsGuestWithServerConfig() {
        AppDriver.startApp(app);
        assertTrue(AppDriver.showingDialog() instanceof PrivacyDialog);

        // left_btn accepts the privacy terms.
        AppDriver.showingDialog().findViewById(R.id.left_btn).performClick();
        Intent next = AppDriver.awaitStarted(app, 10000);

        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        // A guest start carries no msg_login flag and stores user type "1".
        assertTrue(!next.getBooleanExtra("msg_login", false));
        assertEquals("true", DataDictionary.newInstance(app).getDataDictionary("haprivacy_accepted"));
        assertEquals("1", ZjsyDataDictionary.getInstance(app).getDataDictionary("user_userType"));
        // Server config and ad data arrive after main has started, so each is polled for up to 5
        // s.
        assertTrue(AppDriver.idleUntil(() -> "0513-88888888".equals(ConfigManager.getConfig(app, "service_tel")), 5000));
        assertTrue(AppDriver.idleUntil(() -> Constants.getAdDownloadPic(app).contains("ha_city_zwfw"), 5000));
    }

    @Test
    public void decliningPrivacyEndsTheApp() {
        AppDriver.startApp(app);
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything so that only checkExit refuses; its message carries
        // the exit status, and the previous manager is restored in finally even if the click does
        // not exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            AppDriver.showingDialog().findViewById(R.id.right_btn).performClick();
            fail("declining must end the app");
        } catch (SecurityException e) {
            assertEquals("exit 1", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Declining leaves haprivacy_accepted unset.
        assertEquals("", DataDictionary.newInstance(app).getDataDictionary("haprivacy_accepted"));
    }

    @Test
    public void storedAccountLogsInAutomaticallyAndOpensMainWithMsgLogin() {
        AppDriver.storedAccount(app, "13800000000", "123456");
        AppDriver.startApp(app);
        // No dialog shows on a start with a stored account.
        assertNull(AppDriver.showingDialog());

        Intent next = AppDriver.awaitStarted(app, 10000);

        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        // An automatic login sets msg_login and stores the account's user id, a non-empty openid
        // and user type "0".
        assertTrue(next.getBooleanExtra("msg_login", false));
        ZjsyDataDictionary d = ZjsyDataDictionary.getInstance(app);
        assertEquals("10001", d.getDataDictionary("user_id"));
        assertTrue(d.getDataDictionary("user_openid").length() > 0);
        assertEquals("0", d.getDataDictionary("user_userType"));
    }

    @Test
    public void refusedAutoLoginOpensTheLoginScreen() {
        // A stored account the server refuses leads to Login with no openid stored.
        AppDriver.storedAccount(app, "13800000000", "wrong-password");
        AppDriver.startApp(app);

        Intent next = AppDriver.awaitStarted(app, 10000);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", ZjsyDataDictionary.getInstance(app).getDataDictionary("user_openid"));
    }

    @Test
    public void autoLoginWithoutStoredAccountOpensMainAsGuest() {
        // An empty stored account falls back to a guest start with user type "1".
        AppDriver.storedAccount(app, "", "");
        AppDriver.startApp(app);

        Intent next = AppDriver.awaitStarted(app, 10000);

        assertNotNull(next);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ZjsyDataDictionary.getInstance(app).getDataDictionary("user_userType"));
    }

    @Test
    public void downloadedSplashAdShowsOnNextStartAndItsTapOpensTheModule() {
        AppDriver.privacyAccepted(app);
        AppDriver.startApp(app);
        // The first start is taken through to the main screen, which loads the modules and
        // downloads the ad picture; both are awaited before the second start.
        AppDriver.launch(AppDriver.awaitStarted(app, 10000));
        assertTrue(AppDriver.idleUntil(() -> ZjsyApplication.moduleMap.containsKey("ha_city_zwfw"), 10000));
        assertTrue(AppDriver.idleUntil(() -> new File(Constants.getAdPicPath("splash_zwfw.png")).exists(), 10000));

        // On the second start the ad picture is the background, the skip control appears within 3
        // s, and tapping the ad opens main with the ad's module key kept in IpApplication.
        Activity splash = AppDriver.startApp(app);
        assertTrue(splash.findViewById(R.id.background).getBackground() != null);
        assertTrue(AppDriver.advanceUntil(() -> splash.findViewById(R.id.lin_skip).getVisibility() == View.VISIBLE, 3000));
        splash.findViewById(R.id.button).performClick();
        Intent main = AppDriver.awaitStarted(app, 5000);
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("ha_city_zwfw", IpApplication.getInstance().getAdModuleKey());

        // Main then opens that module's page, titled 政务服务.
        AppDriver.launch(main);
        Intent module = AppDriver.awaitStarted(app, 5000);
        assertNotNull(module);
        assertEquals("政务服务", module.getStringExtra("title"));
    }

    @Test
    public void newerVersionOnReturnShowsUpdateDialogAndConfirmDownloads() {
        // The portal's version.json is replaced with one non-forced entry for version 9.0.0.
        AppDriver.portalWith("version.json", "[{\"deviceType\":\"1\",\"versionNum\":\"9.0.0\",\"versionName\":\"9.0.0\","
                + "\"upgradeHints\":\"新版本\",\"force\":\"0\",\"minVersion\":\"\",\"apk\":\"haian-9.0.0.apk\",\"startDate\":\"${date:-1}\"}]");
        AppDriver.privacyAccepted(app);
        AppDriver.startApp(app);
        AppDriver.launch(AppDriver.awaitStarted(app, 10000));

        // The check runs once main is shown; left_btn on the update dialog confirms the download.
        assertTrue(AppDriver.advanceUntil(() -> updateDialog() != null, 10000));
        UpdateDialog dialog = updateDialog();
        dialog.findViewById(R.id.left_btn).performClick();
        AppDriver.idleUntil(() -> false, 500);

        // Started services are drained in order until one targets DownLoadNewAppSer, skipping
        // others and intents without a component; its url extra must end with the apk name, and a
        // DownloadProgressDialog activity must start.
        Intent service = shadowOf(app).getNextStartedService();
        while (service != null && (service.getComponent() == null
                || !DownLoadNewAppSer.class.getName().equals(service.getComponent().getClassName()))) {
            service = shadowOf(app).getNextStartedService();
        }
        assertNotNull(service);
        assertTrue(service.getStringExtra("url").endsWith("haian-9.0.0.apk"));
        assertEquals(DownloadProgressDialog.class.getName(), AppDriver.awaitStarted(app, 3000).getComponent().getClassName());
    }

    private static UpdateDialog updateDialog() {
        // Returns the first shown dialog that is an UpdateDialog and still showing, or null, so
        // callers can poll until it appears.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog && d.isShowing()) {
                return (UpdateDialog) d;
            }
        }
        return null;
    }
}
