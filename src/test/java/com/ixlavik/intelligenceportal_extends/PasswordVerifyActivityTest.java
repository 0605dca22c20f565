/*
 * Drives the app under Robolectric to check when opening the "我的办件" item on the "my" tab goes
 * through PasswordVerifyActivity. The first test starts already logged in. It types a wrong
 * password and then the right one, and checks that the wrong one starts nothing. The right one
 * starts MoudleWebActivity with the item's title and finishes the verify screen. The second test
 * logs in with a password, so its first tap opens the module directly. Only after a screen off and
 * on does the same tap start PasswordVerifyActivity.
 */
package com.ixlavik.intelligenceportal_extends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;

import com.gardetia.haian.AccountSteps;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.LoginActivity;
import com.gardetia.haian.activities.NewMainActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The password re-check (100024) before a protected module opens, for a user without a gesture. */
@RunWith(AppTestRunner.class)
public class PasswordVerifyActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        // The Robolectric application is the context the step helpers use to find the activities
        // each tap starts.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void protectedModuleAfterAutoLoginAsksThePasswordAndOpensOnTheRightOne() {
        // Starts at the main screen with this account already signed in, the case where the tap
        // must be checked by password.
        ActivityController<Activity> main = AccountSteps.loggedInMain(app, "13800000000", "123456");
        main.get().findViewById(R.id.main_tab_my).performClick();
        AccountSteps.tapItem((AdapterView<?>) main.get().findViewById(R.id.lv_home), "我的办件");
        ActivityController<PasswordVerifyActivity> verify = AccountSteps.openNext(app, PasswordVerifyActivity.class);

        // "1234567" is the signed-in password "123456" with one extra digit, so a near miss must
        // still be refused.
        AccountSteps.type(verify.get(), R.id.edit_password, "1234567");
        verify.get().findViewById(R.id.btn_login).performClick();
        assertTrue(AccountSteps.toastShown("密码错误"));
        // A null here means the wrong password launched nothing, neither the module nor another
        // screen.
        assertNull(AppDriver.nextStarted(app));

        AccountSteps.type(verify.get(), R.id.edit_password, "123456");
        verify.get().findViewById(R.id.btn_login).performClick();
        Intent module = AccountSteps.expectStarted(app, MoudleWebActivity.class);
        // The title extra carries the tapped item's label, so the module opened after verification
        // is the one tapped before it.
        assertEquals("我的办件", module.getStringExtra("title"));
        assertTrue(verify.get().isFinishing());
    }

    @Test
    public void afterAPasswordLoginTheCheckWaitsUntilTheAppReturnsFromBackground() {
        ActivityController<Activity> guest = AccountSteps.guestMain(app);
        guest.get().findViewById(R.id.main_tab_my).performClick();
        guest.get().findViewById(R.id.zjsy_my_login).performClick();
        ActivityController<LoginActivity> login = AccountSteps.openNext(app, LoginActivity.class);
        AccountSteps.type(login.get(), R.id.edit_account, "13800000000");
        AccountSteps.type(login.get(), R.id.edit_password, "123456");
        AccountSteps.tap(login.get(), R.id.btn_login);
        ActivityController<NewMainActivity> main = AccountSteps.openNext(app, NewMainActivity.class);
        main.get().findViewById(R.id.main_tab_my).performClick();
        AdapterView<?> list = (AdapterView<?>) main.get().findViewById(R.id.lv_home);

        AccountSteps.tapItem(list, "我的办件");
        // Right after a password login, the same item opens the module with no check.
        AccountSteps.expectStarted(app, MoudleWebActivity.class);

        // Sending the app to the background and back is what makes the next tap of the item ask
        // for the password again.
        AccountSteps.screenOffAndOn(app, main);
        AccountSteps.tapItem(list, "我的办件");
        AccountSteps.expectStarted(app, PasswordVerifyActivity.class);
    }
}
