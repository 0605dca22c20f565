/*
 * Walks one account through guest, failed login, login and logout. It starts as a guest, opens
 * login from the My tab, and is refused with the wrong password. With the right one it must reach
 * the main screen, with the account stored in ZjsyDataDictionary. Logging out through Settings
 * must then clear that account and return to login.
 */
package com.gardetia.haian.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.gardetia.haian.AccountSteps;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Login with account and password, its refusal, and logout back to the login screen. */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void wrongPasswordIsRefusedRightOneLogsInAndLogoutReturnsToLogin() {
        ActivityController<Activity> main = AccountSteps.guestMain(app);
        main.get().findViewById(R.id.main_tab_my).performClick();
        // The login entry appears only after the My tab has loaded, so it is polled for.
        AppDriver.idleUntil(() -> main.get().findViewById(R.id.zjsy_my_login) != null, 5000);
        main.get().findViewById(R.id.zjsy_my_login).performClick();
        ActivityController<LoginActivity> login = AccountSteps.openNext(app, LoginActivity.class);

        AccountSteps.type(login.get(), R.id.edit_account, "13800000000");
        // The stored account's password is 123456, so 654321 must be refused with a toast.
        AccountSteps.type(login.get(), R.id.edit_password, "654321");
        AccountSteps.tap(login.get(), R.id.btn_login);
        assertTrue(AccountSteps.toastShown("账号或密码错误"));

        // Only the password is retyped; the account field keeps its earlier value.
        AccountSteps.type(login.get(), R.id.edit_password, "123456");
        AccountSteps.tap(login.get(), R.id.btn_login);
        // A successful login starts the main screen with msg_login set to true.
        Intent home = AccountSteps.expectStarted(app, NewMainActivity.class);
        assertTrue(home.getBooleanExtra("msg_login", false));
        ZjsyDataDictionary d = ZjsyDataDictionary.getInstance(app);
        assertEquals("10001", d.getDataDictionary("user_id"));
        // The user type is "0" while logged in; after logout it must be "1".
        assertEquals("0", d.getDataDictionary("user_userType"));
        assertEquals("13800000000", d.getDataDictionary("user_account"));

        // The main screen is opened again from the login's intent, not the guest one from the
        // start.
        ActivityController<Activity> home2 = AccountSteps.open(home);
        home2.get().findViewById(R.id.main_tab_my).performClick();
        AccountSteps.tapItem((AdapterView<?>) home2.get().findViewById(R.id.lv_home), "设置");
        ActivityController<SettingActivity> settings = AccountSteps.openNext(app, SettingActivity.class);
        settings.get().findViewById(R.id.zjsy_settings_logout).performClick();
        // Logout asks for confirmation in a dialog; its confirm button carries on.
        AppDriver.showingDialog().findViewById(R.id.tv_confirm).performClick();
        ActivityController<LoginActivity> again = AccountSteps.openNext(app, LoginActivity.class);
        assertEquals("", d.getDataDictionary("user_id"));
        assertEquals("", d.getDataDictionary("user_openid"));
        assertEquals("1", d.getDataDictionary("user_userType"));
        // After logout the id and openid are empty, but the login screen is prefilled with the
        // last account.
        assertEquals("13800000000", ((android.widget.TextView) again.get().findViewById(R.id.edit_account)).getText().toString());
    }
}
