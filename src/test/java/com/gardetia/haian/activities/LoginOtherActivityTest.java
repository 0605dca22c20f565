/*
 * Both tests start logged in and send the app to the background and back with the screen. When the
 * same account has logged in elsewhere meanwhile, a notice must appear and its OK must log out.
 * Otherwise nothing must open and the user must stay logged in.
 */
package com.gardetia.haian.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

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

/** The multi-login check when the app comes back from the background, and the forced-logout notice. */
@RunWith(AppTestRunner.class)
public class LoginOtherActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginOnAnotherDeviceShowsTheNoticeOnReturnAndOkLogsOut() throws Exception {
        ActivityController<Activity> main = AccountSteps.loggedInMain(app, "13800000000", "123456");
        // The same credentials log in on another device, so the app's session is no longer the
        // latest one.
        AccountSteps.loginOnOtherDevice("13800000000", "123456");

        // Turning the screen off and on again brings the app back from the background, and that
        // runs the login check.
        AccountSteps.screenOffAndOn(app, main);
        ActivityController<LoginOtherActivity> notice = AccountSteps.openNext(app, LoginOtherActivity.class);
        assertEquals("您的账号已在其他设备登录，如非本人操作，请及时修改密码",
                ((TextView) notice.get().findViewById(R.id.tv_msg)).getText().toString());

        notice.get().findViewById(R.id.tv_ok).performClick();
        AccountSteps.expectStarted(app, LoginActivity.class);
        ZjsyDataDictionary d = ZjsyDataDictionary.getInstance(app);
        assertEquals("", d.getDataDictionary("user_id"));
        assertEquals("1", d.getDataDictionary("user_userType"));
    }

    @Test
    public void returnWithoutAnotherLoginKeepsTheUser() {
        ActivityController<Activity> main = AccountSteps.loggedInMain(app, "13800000000", "123456");

        AccountSteps.screenOffAndOn(app, main);
        // The condition never holds, so this waits the full 2 s, giving a late notice time to
        // start before nothing opened is asserted.
        AppDriver.idleUntil(() -> false, 2000);

        assertNull(AppDriver.nextStarted(app));
        assertEquals("10001", ZjsyDataDictionary.getInstance(app).getDataDictionary("user_id"));
    }
}
