/*
 * Drives the phone-number change. setUp logs in, opens Settings and follows the modify-mobile
 * entry to the screen. It keeps the PortalServer so the tests can read the SMS code issued to a
 * number. The flow is: send a code to the new number, type that code, then save. Success leads to
 * LoginActivity, and afterwards the account logs in with the new number. Every send and save goes
 * through tap, which sleeps first because the screen ignores repeated taps.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.activities.LoginActivity;
import com.gardetia.haian.activities.SettingActivity;
import com.gardetia.haian.fragments.MySteps;
import com.ixlavik.intelligenceportal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/** Changing the phone number (SettingModPhoneActivity): SMS code to the new number (100006), then 100022. */
@RunWith(AppTestRunner.class)
public class SettingModPhoneActivityTest {

    private Application app;
    /**
     * Returned by portalWith. lastSmsCode on it gives the code sent to a number, or null when none
     * was sent.
     */
    private PortalServer portal;
    private SettingModPhoneActivity screen;

    @Before
    public void setUp() {
        portal = AppDriver.portalWith();
        app = RuntimeEnvironment.getApplication();
        SettingActivity s = MySteps.settings(app, "13800000000", "123456");
        s.findViewById(com.gardetia.haian.R.id.zjsy_settings_modifymobile).performClick();
        screen = (SettingModPhoneActivity) MySteps.follow(app, SettingModPhoneActivity.class);
    }

    /** The screen ignores a second tap within 500 ms (wall clock). */
    private void tap(int id) {
        try {
            // 550 ms is 50 ms past the 500 ms window, so this click is not dropped as a repeat of
            // the previous one.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        screen.findViewById(id).performClick();
    }

    private void sendCodeTo(String phone) {
        ((EditText) screen.findViewById(R.id.editmoblie)).setText(phone);
        tap(R.id.linear_send);
    }

    @Test
    public void codeSentToTheNewNumberMovesTheAccountThereAndLogsOut() {
        // Before any change, the screen shows the number of the logged-in account.
        assertEquals("13800000000", ((TextView) screen.findViewById(R.id.c_phone_num)).getText().toString());
        sendCodeTo("13700009999");
        TextView send = screen.findViewById(R.id.text_send);
        // The send button's text changes once the code request has gone through. The send area is
        // then disabled, so a second code can't be requested right away.
        assertTrue(AppDriver.idleUntil(() -> send.getText().toString().contains("可重新发送验证码"), 5000));
        assertFalse(screen.findViewById(R.id.linear_send).isEnabled());
        // The code is read from the portal's side, the way the user would read it from the SMS.
        String code = portal.lastSmsCode("13700009999");
        assertNotNull(code);

        ((EditText) screen.findViewById(R.id.editcode)).setText(code);
        tap(R.id.btn_save);
        assertTrue(MySteps.toastSays("手机号修改成功，请重新登录"));
        Intent next = AppDriver.awaitStarted(app, 5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The account now logs in with the new number.
        java.util.Map<String, String> login = new java.util.HashMap<>();
        login.put("grant_type", "password");
        login.put("username", "13700009999");
        login.put("password", "123456");
        // Logs in directly with request 100002, using the new number and the unchanged password
        // 123456. The reply code must count as a success for ZjsyNetUtil.
        assertTrue(com.gardetia.haian.utils.ZjsyNetUtil.isSuccess(MySteps.ask(app, 100002, login).getCode()));
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersReason() {
        sendCodeTo("13700009999");
        AppDriver.idleUntil(() -> portal.lastSmsCode("13700009999") != null, 5000);
        String code = portal.lastSmsCode("13700009999");
        // Picks a six-digit code that surely differs from the real one: 000000, or 111111 when the
        // real code happens to be 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) screen.findViewById(R.id.editcode)).setText(wrong);
        tap(R.id.btn_save);
        // The toast appears only after the server replies, so this waits for it. If the assertion
        // fails, its message shows the actual toast text.
        AppDriver.idleUntil(() -> MySteps.toast().contains("验证码"), 5000);
        assertTrue(MySteps.toast(), MySteps.toast().contains("验证码"));
        assertFalse(screen.isFinishing());
        // No next screen has started, so the user was not sent back to the login screen.
        assertNull(AppDriver.nextStarted(app));
    }

    @Test
    public void numberOfAnotherAccountOrBadFormatIsRefused() {
        // A seven-digit number is rejected on the device with a fixed message.
        sendCodeTo("1380000");
        assertEquals("手机号码输入格式不正确", MySteps.toast());
        // 13900000001 is the account that GridInputActivityTest logs in with. The request is
        // refused, no code is issued for that number, and the send area stays enabled for another
        // try.
        sendCodeTo("13900000001");
        assertTrue(MySteps.toastSays("该手机号已被注册"));
        assertNull(portal.lastSmsCode("13900000001"));
        assertTrue(screen.findViewById(R.id.linear_send).isEnabled());
    }
}
