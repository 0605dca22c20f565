/*
 * Walks password recovery through its three screens against the portal, and checks the first
 * screen's refusals. recovery starts the app as a guest and opens the first screen by intent. Each
 * later screen is opened from the intent the screen before it started, so the steps must run in
 * order. The full run ends at login, where the old password is refused and the new one opens the
 * main screen.
 */
package com.ixlavik.intelligenceportal.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.gardetia.haian.AccountSteps;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.LoginActivity;
import com.gardetia.haian.activities.NewMainActivity;
import com.ixlavik.intelligenceportal.utils.IdentifyingCodeBitmapUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/** Password recovery: phone, ID number and picture code (100005), SMS code (100006, 100007), new password (100008). */
@RunWith(AppTestRunner.class)
public class BackPasswordActivityTest {

    private Application app;
    /**
     * The portal server that portalWith returns, kept so a test can read the SMS code it issued to
     * a phone.
     */
    private PortalServer portal;

    @Before
    public void setUp() {
        portal = AppDriver.portalWith();
        app = RuntimeEnvironment.getApplication();
    }

    /** The app started as a guest, then the recovery screen opened by its intent (nothing in the app opens it). */
    private ActivityController<BackPasswordActivity> recovery() {
        AccountSteps.guestMain(app);
        return AccountSteps.open(new Intent(app, BackPasswordActivity.class));
    }

    /**
     * Types the phone, the ID number and the picture code into the first screen's three fields.
     */
    private void fill(Activity first, String phone, String idcard, String pictureCode) {
        AccountSteps.type(first, R.id.edit_account, phone);
        AccountSteps.type(first, R.id.edit_sfz, idcard);
        AccountSteps.type(first, R.id.edit_code, pictureCode);
    }

    @Test
    public void phoneIdAndSmsCodeLetTheUserSetANewPasswordAndLogInWithIt() {
        ActivityController<BackPasswordActivity> first = recovery();
        assertEquals("如遗忘登录账号，请拨打客服热线：0513-88888888",
                ((TextView) first.get().findViewById(R.id.zjsy_backpassword_call)).getText().toString());
        // The right picture code is taken from the IdentifyingCodeBitmapUtil instance.
        fill(first.get(), "13800000000", "320621199001011239", IdentifyingCodeBitmapUtil.getInstance().getCode());
        AccountSteps.tap(first.get(), R.id.btn_next);

        Intent telIntent = AccountSteps.expectStarted(app, BackPasswordTelActivity.class);
        // The server matches the phone and ID number to user id 10001, which is passed on to the
        // SMS screen as userid.
        assertEquals("10001", telIntent.getStringExtra("userid"));
        ActivityController<BackPasswordTelActivity> tel = AccountSteps.open(telIntent);
        // The SMS code is the last one the portal issued for this phone, read from the server
        // side.
        AccountSteps.type(tel.get(), R.id.edit_code, portal.lastSmsCode("13800000000"));
        AccountSteps.tap(tel.get(), R.id.btn_next);

        ActivityController<BackPasswordThirdActivity> third = AccountSteps.openNext(app, BackPasswordThirdActivity.class);
        AccountSteps.type(third.get(), R.id.edit_password, "newpass2024");
        AccountSteps.type(third.get(), R.id.edit_repassword, "newpass2024");
        AccountSteps.tap(third.get(), R.id.btn_done);

        // After the success toast the app opens the login screen, where the old password now fails
        // and the new one reaches the main screen.
        assertTrue(AccountSteps.toastShown("密码修改成功，请重新登录"));
        ActivityController<LoginActivity> login = AccountSteps.openNext(app, LoginActivity.class);
        AccountSteps.type(login.get(), R.id.edit_account, "13800000000");
        AccountSteps.type(login.get(), R.id.edit_password, "123456");
        AccountSteps.tap(login.get(), R.id.btn_login);
        assertTrue(AccountSteps.toastShown("账号或密码错误"));
        AccountSteps.type(login.get(), R.id.edit_password, "newpass2024");
        AccountSteps.tap(login.get(), R.id.btn_login);
        AccountSteps.expectStarted(app, NewMainActivity.class);
    }

    @Test
    public void wrongPictureCodeIsRefusedOnTheDeviceAndAWrongIdNumberByTheServer() {
        ActivityController<BackPasswordActivity> first = recovery();
        String code = IdentifyingCodeBitmapUtil.getInstance().getCode();

        // The typed code is picked to differ from the real one: BBBB when the real code is AAAA,
        // otherwise AAAA.
        fill(first.get(), "13800000000", "320621199001011239", code.equals("AAAA") ? "BBBB" : "AAAA");
        AccountSteps.tap(first.get(), R.id.btn_next);
        assertTrue(AccountSteps.toastShown("验证码输入有误"));

        // The second try reuses the code read before the first try, with a different ID number,
        // and the server answers that the ID and the phone do not match.
        fill(first.get(), "13800000000", "320621198512152346", code);
        AccountSteps.tap(first.get(), R.id.btn_next);
        assertTrue(AccountSteps.toastShown("身份证号码与手机号码不匹配"));
        // A refusal starts no screen, and no SMS code is issued for the phone.
        assertNull(AppDriver.nextStarted(app));
        assertNull(portal.lastSmsCode("13800000000"));
    }
}
