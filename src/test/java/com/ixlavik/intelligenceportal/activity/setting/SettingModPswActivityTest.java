/*
 * Drives the password-change screen from start to finish. setUp logs in the 13800000000 account,
 * opens Settings, taps the modify-password entry and keeps the screen that opens. Each test fills
 * the three fields through submit, then checks the toast and whether the screen closed. The
 * success case also restarts the app and expects the main screen to open through the automatic
 * login. submit sleeps before every tap, so the tests run in real time and each call costs at
 * least 550 ms.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.activities.SettingActivity;
import com.gardetia.haian.fragments.MySteps;
import com.ixlavik.intelligenceportal.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Changing the login password (SettingModPswActivity, 100011) from Settings. */
@RunWith(AppTestRunner.class)
public class SettingModPswActivityTest {

    private Application app;
    /**
     * The screen reached from Settings in setUp; every test fills and submits its fields.
     */
    private SettingModPswActivity screen;

    @Before
    public void setUp() {
        // Readies the portal the app talks to, so it has to come before the login in
        // MySteps.settings.
        AppDriver.portalWith();
        app = RuntimeEnvironment.getApplication();
        SettingActivity s = MySteps.settings(app, "13800000000", "123456");
        s.findViewById(com.gardetia.haian.R.id.zjsy_settings_modifypassword).performClick();
        screen = (SettingModPswActivity) MySteps.follow(app, SettingModPswActivity.class);
    }

    private void submit(String current, String fresh, String again) {
        // The screen ignores a second tap within 500 ms (wall clock).
        try {
            // 550 ms clears the 500 ms window with 50 ms to spare. A shorter sleep would let the
            // screen drop the tap, and the test would then read the toast of the previous call.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            // Turns the checked interrupt into an unchecked failure, so the tests need no throws
            // clause.
            throw new IllegalStateException(e);
        }
        ((EditText) screen.findViewById(R.id.current_psw)).setText(current);
        ((EditText) screen.findViewById(R.id.new_psw)).setText(fresh);
        ((EditText) screen.findViewById(R.id.confirm_new_psw)).setText(again);
        screen.findViewById(R.id.confirm_mod_psw).performClick();
    }

    @Test
    public void newPasswordIsSetAndTheNextStartLogsInWithIt() {
        // The current password matches the one used to log in during setUp, and both new entries
        // agree.
        submit("123456", "newpass88", "newpass88");
        assertTrue(MySteps.toastSays("密码修改成功"));
        assertTrue(screen.isFinishing());

        // The next start of the app logs in with the stored account on its own.
        AppDriver.startApp(app);
        // Waits up to 15000 ms for the activity that the restart opens, which should be
        // NewMainActivity.
        Intent next = AppDriver.awaitStarted(app, 15000);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("msg_login", false));
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersReason() {
        // 654321 is not the account's password 123456, so the request is refused, its message
        // reaches the toast, and the screen stays open for another try.
        submit("654321", "newpass88", "newpass88");
        assertTrue(MySteps.toastSays("原密码错误"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void shortOrUnequalNewPasswordsAreRefusedBeforeSending() {
        // Each call breaks exactly one rule: a five-letter new password, then two new passwords
        // that differ, then an empty current password. None of them closes the screen.
        submit("123456", "short", "short");
        assertEquals(screen.getString(R.string.password_format_wrong), MySteps.toast());
        submit("123456", "newpass88", "newpass99");
        // The expected text ends in a space, so it must match the screen's message character for
        // character.
        assertEquals("新密码两次输入内容不一致 ", MySteps.toast());
        submit("", "newpass88", "newpass88");
        assertEquals("请输入当前密码", MySteps.toast());
        assertFalse(screen.isFinishing());
    }
}
