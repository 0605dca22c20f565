/*
 * Runs the settings screen against the portal fixture, each test opening SettingActivity through
 * MySteps.settings for an account or, with nulls, as a guest. Tests click a row, answer any
 * dialog, then check up to three layers: the activity started next, read with
 * AppDriver.awaitStarted or nextStarted; values stored in ZjsyDataDictionary; and the server's own
 * view, fetched with MySteps.ask. The gesture tests also draw patterns on the gesture screen with
 * draw, which maps cell numbers 0 to 8 onto a 3 by 3 grid centred in the view. setUp loads a fresh
 * copy of the server data, so account changes one test makes do not reach the next.
 */
package com.gardetia.haian.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.fragments.MySteps;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Settings (SettingActivity) opened from the "我的" tab: logout, account cancellation and the gesture switch. */
@RunWith(AppTestRunner.class)
public class SettingActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Each test changes accounts or sessions: a fresh copy of the server's data.
        AppDriver.portalWith();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Thin wrapper over MySteps.settings; passing null for both opens the screen as a guest, which
     * guestSeesLoginInsteadOfAccountRows relies on.
     */
    private SettingActivity open(String account, String password) {
        return MySteps.settings(app, account, password);
    }

    /**
     * A new, empty, mutable parameter map for requests that need no parameters.
     */
    private static Map<String, String> none() {
        return new HashMap<>();
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        SettingActivity s = open("13800000000", "123456");
        // The openid is kept so it can be written back after logout, to test whether the server
        // still accepts the old session.
        String openid = ZjsyDataDictionary.getInstance(app).getDataDictionary("user_openid");
        s.findViewById(R.id.zjsy_settings_logout).performClick();
        MySteps.confirmDialog();

        Intent next = AppDriver.awaitStarted(app, 5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(s.isFinishing());
        // After logout the user type is "1", the same value a guest start stores, and the stored
        // openid is empty.
        assertEquals("1", ZjsyApplication.getInstance().getUserType());
        assertEquals("", ZjsyDataDictionary.getInstance(app).getDataDictionary("user_openid"));
        // The session the device held no longer opens the user's profile.
        AppDriver.idleFor(1000);
        // Writing the pre-logout openid back makes the profile request go out with the old
        // session; a failure code shows the server ended it.
        ZjsyDataDictionary.getInstance(app).saveDataDictionary("user_openid", openid);
        ZjsyParseResponse info = MySteps.ask(app, 100009, none());
        assertFalse(ZjsyNetUtil.isSuccess(info.getCode()));
    }

    @Test
    public void cancellingTheAccountForgetsItAndItCanNoLongerLogIn() {
        SettingActivity s = open("13800000000", "123456");
        // The cancellation row is shown only to this logged-in account's screen here; after
        // confirming, Login opens and the remembered account is cleared.
        assertEquals(View.VISIBLE, s.findViewById(R.id.rel_cancellation).getVisibility());
        s.findViewById(R.id.btn_cancellation).performClick();
        MySteps.confirmDialog();

        Intent next = AppDriver.awaitStarted(app, 5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", ZjsyDataDictionary.getInstance(app).getDataDictionary("user_account"));
        // A password login request with the cancelled account's credentials must now be refused by
        // the server.
        Map<String, String> login = new HashMap<>();
        login.put("grant_type", "password");
        login.put("username", "13800000000");
        login.put("password", "123456");
        ZjsyParseResponse reply = MySteps.ask(app, 100002, login);
        assertFalse(ZjsyNetUtil.isSuccess(reply.getCode()));
    }

    @Test
    public void gestureSwitchTurnsTheStoredGestureOffAndOnAtTheServer() {
        // This account already has a gesture stored, so the modify-gesture row starts visible,
        // unlike the account used in the next test.
        SettingActivity s = open("13900000001", "abc12345");
        View layout = s.findViewById(R.id.zjsy_modify_patternpwd_layout);
        assertEquals(View.VISIBLE, layout.getVisibility());

        // Each click flips the switch; the row hides or shows only after the server call returns,
        // hence the 5 s poll, and both the local user_gestureEnabled and the server's profile body
        // must agree.
        s.findViewById(R.id.zjsy_my_patternpwdswitchbutton).performClick();
        assertTrue(AppDriver.idleUntil(() -> layout.getVisibility() == View.GONE, 5000));
        assertEquals("false", ZjsyDataDictionary.getInstance(app).getDataDictionary("user_gestureEnabled"));
        assertEquals("false", MySteps.ask(app, 100009, none()).getJsonObj().optJSONObject("body").optString("gestureEnabled"));

        s.findViewById(R.id.zjsy_my_patternpwdswitchbutton).performClick();
        assertTrue(AppDriver.idleUntil(() -> layout.getVisibility() == View.VISIBLE, 5000));
        assertEquals("true", ZjsyDataDictionary.getInstance(app).getDataDictionary("user_gestureEnabled"));
        assertEquals("true", MySteps.ask(app, 100009, none()).getJsonObj().optJSONObject("body").optString("gestureEnabled"));
    }

    @Test
    public void gestureSwitchWithoutAStoredGestureAsksToDrawOne() {
        SettingActivity s = open("13800000000", "123456");
        // With no stored gesture the switch does not toggle; it starts SetGirdPasswordActivity
        // with isSet true.
        s.findViewById(R.id.zjsy_my_patternpwdswitchbutton).performClick();
        Intent next = AppDriver.awaitStarted(app, 3000);
        assertEquals(SetGirdPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSet", false));
    }

    /** Draws a pattern (cell numbers 0-8) on the gesture view with one finger. */
    static void draw(View grid, int... cells) {
        // The grid is the largest square that fits, centred in the view and split into thirds;
        // cell n sits at column n % 3 and row n / 3. For a 300 by 360 view, cell = 100, left = 0
        // and top = 30, so cell 7 is touched at (150, 280).
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        float left = (grid.getWidth() - cell * 3) / 2, top = (grid.getHeight() - cell * 3) / 2;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = left + cell * (cells[i] % 3) + cell / 2, y = top + cell * (cells[i] / 3) + cell / 2;
            // The first cell gets ACTION_DOWN and the rest ACTION_MOVE, 50 ms apart and sharing
            // down time t; an ACTION_UP at the last point 10 ms later ends the drawing.
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, action, x, y, 0));
            if (i == cells.length - 1) {
                grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50 + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void drawingAGestureTwiceStoresItAndTurnsGestureUnlockOn() throws InterruptedException {
        SettingActivity s = open("13800000000", "123456");
        s.findViewById(R.id.zjsy_my_patternpwdswitchbutton).performClick();
        Intent set = AppDriver.awaitStarted(app, 3000);
        // Robolectric only records startActivity, so the recorded intent is launched here by hand.
        SetGirdPasswordActivity g = (SetGirdPasswordActivity) AppDriver.launch(set);
        View grid = g.findViewById(R.id.mLocusPassWordView);
        // The touch points are computed from the view's size, so an unlaid view with width 0 would
        // put every touch at the origin.
        assertTrue("gesture view not laid out", grid.getWidth() > 0);

        // Drawing the same pattern a second time confirms it.
        draw(grid, 0, 3, 6, 7, 8);
        draw(grid, 0, 3, 6, 7, 8);
        // The result reaches Settings as soon as the gesture screen closes, before the reply to
        // the enable request (100015) it sends on closing, as on a device.
        org.robolectric.shadows.ShadowLooper main = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper());
        long end = System.currentTimeMillis() + 5000;
        while (!g.isFinishing() && System.currentTimeMillis() < end) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        assertTrue(g.isFinishing());
        // The result is delivered to Settings by hand with RESULT_OK, as the system would once the
        // gesture screen is gone.
        org.robolectric.Shadows.shadowOf(s).receiveResult(set, android.app.Activity.RESULT_OK, null);

        assertEquals(View.VISIBLE, s.findViewById(R.id.zjsy_modify_patternpwd_layout).getVisibility());
        // The stored cipher is the cell numbers in drawing order, joined by commas.
        assertEquals("0,3,6,7,8", ZjsyDataDictionary.getInstance(app).getDataDictionary("user_gestureCipher"));
        // The server is polled because the enable request may still be under way when Settings
        // gets the result.
        assertTrue(AppDriver.idleUntil(() -> "true".equals(MySteps.ask(app, 100009, none()).getJsonObj()
                .optJSONObject("body").optString("gestureEnabled")), 5000));
        assertEquals("true", ZjsyDataDictionary.getInstance(app).getDataDictionary("user_gestureEnabled"));
    }

    @Test
    public void twoDifferentDrawingsAreRefused() {
        SettingActivity s = open("13800000000", "123456");
        s.findViewById(R.id.zjsy_my_patternpwdswitchbutton).performClick();
        SetGirdPasswordActivity g = (SetGirdPasswordActivity) AppDriver.launch(AppDriver.awaitStarted(app, 3000));
        View grid = g.findViewById(R.id.mLocusPassWordView);
        draw(grid, 0, 3, 6, 7, 8);
        draw(grid, 0, 1, 2, 5, 8);
        // A second drawing that differs shows 两次手势不一致, keeps the gesture screen open and stores no
        // cipher.
        assertEquals("两次手势不一致", MySteps.toast());
        assertFalse(g.isFinishing());
        assertEquals("", ZjsyDataDictionary.getInstance(app).getDataDictionary("user_gestureCipher"));
    }

    @Test
    public void changingTheGestureAsksForThePasswordAndRefusesAWrongOne() {
        SettingActivity s = open("13900000001", "abc12345");
        s.findViewById(R.id.zjsy_settings_modifypatternpwd).performClick();
        // Changing the gesture first asks for the login password in a dialog; a wrong one shows
        // 密码错误 and starts nothing, the right one opens the gesture screen with isMod "1".
        android.app.Dialog d = AppDriver.showingDialog();
        ((android.widget.EditText) d.findViewById(R.id.login_psw)).setText("wrong-pass");
        d.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppDriver.idleUntil(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
        // nextStarted gives null here, meaning no activity was started after the wrong password.
        assertEquals(null, AppDriver.nextStarted(app));

        s.findViewById(R.id.zjsy_settings_modifypatternpwd).performClick();
        d = AppDriver.showingDialog();
        ((android.widget.EditText) d.findViewById(R.id.login_psw)).setText("abc12345");
        d.findViewById(R.id.tv_confirm).performClick();
        Intent next = AppDriver.awaitStarted(app, 5000);
        assertNotNull(next);
        assertEquals(SetGirdPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("isMod"));
    }

    @Test
    public void guestSeesLoginInsteadOfAccountRows() {
        // Nulls open the screen as a guest: the guest layout replaces the account rows and its
        // login row opens LoginActivity.
        SettingActivity s = open(null, null);
        assertEquals(View.VISIBLE, s.findViewById(R.id.zjsy_settings_guestlayout).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.zjsy_settings_registuserlayout).getVisibility());
        s.findViewById(R.id.zjsy_settings_login).performClick();
        assertEquals(LoginActivity.class.getName(), AppDriver.awaitStarted(app, 3000).getComponent().getClassName());
    }

    @Test
    public void darkModeChoiceIsStoredAndRestartsTheApp() {
        SettingActivity s = open("13800000000", "123456");
        // The skin label starts as 跟随系统; choosing lin_ss and confirming stores night mode,
        // restarts through SplashActivity with FLAG_ACTIVITY_CLEAR_TASK and finishes Settings.
        assertEquals("跟随系统", ((android.widget.TextView) s.findViewById(R.id.tv_skin)).getText().toString());
        s.findViewById(R.id.rel_ayms).performClick();
        AppDriver.showingDialog().getWindow().getDecorView().findViewById(R.id.lin_ss).performClick();
        MySteps.confirmDialog();
        AppDriver.idleFor(400);

        Intent restart = AppDriver.awaitStarted(app, 3000);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(s.isFinishing());
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES,
                androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
        // A reopened Settings shows 深色, read back from the stored choice.
        SettingActivity again = (SettingActivity) AppDriver.launch(new Intent(app, SettingActivity.class));
        assertEquals("深色", ((android.widget.TextView) again.findViewById(R.id.tv_skin)).getText().toString());
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        java.io.File junk = new java.io.File(app.getCacheDir(), "junk.bin");
        // 300 KB of zeros in the cache directory make the size shown on opening at least 300 KB.
        java.nio.file.Files.write(junk.toPath(), new byte[300 * 1024]);
        SettingActivity s = open("13800000000", "123456");
        android.widget.TextView size = s.findViewById(R.id.tv_cache);
        String before = size.getText().toString();
        // The label is parsed by stripping the KB suffix, so a size shown in another unit fails
        // here.
        assertTrue(before, before.endsWith("KB") && Double.parseDouble(before.replace("KB", "")) >= 300);

        s.findViewById(R.id.rel_clear).performClick();
        MySteps.confirmDialog();
        assertFalse(junk.exists());
        // After clearing, the label shows the size FileUtils.getCachedFileSize reports now, which
        // must differ from the size before.
        assertEquals(com.ixlavik.intelligenceportal.utils.FileUtils.getCachedFileSize(app), size.getText().toString());
        assertFalse(before.equals(size.getText().toString()));
    }

    @Test
    public void recommendAndCooperationOpenTheirConfiguredPages() {
        SettingActivity s = open("13800000000", "123456");
        // Each row starts a page whose url and title come in the started intent's extras.
        s.findViewById(R.id.zjsy_settings_recommend).performClick();
        Intent page = AppDriver.awaitStarted(app, 3000);
        assertEquals("http://app.portal.example/h5/share.html", page.getStringExtra("url"));
        assertEquals("推荐给好友", page.getStringExtra("title"));
        s.findViewById(R.id.zjsy_settings_corporation).performClick();
        assertEquals("http://app.portal.example/h5/cooperation.html", AppDriver.awaitStarted(app, 3000).getStringExtra("url"));
    }

    @Test
    public void notificationSettingsOpenTheSystemPageOfThisApp() {
        SettingActivity s = open("13800000000", "123456");
        s.findViewById(R.id.rel_tzdw).performClick();
        Intent next = AppDriver.nextStarted(app);
        // Notification settings open the system's app-details page for this package rather than a
        // screen of the app.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next.getAction());
        assertEquals("package:com.gardetia.haian", next.getData().toString());
    }
}
