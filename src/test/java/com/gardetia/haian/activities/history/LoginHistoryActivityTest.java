/*
 * Checks the login-history screen reached from settings. open clicks its entry, follows to
 * LoginHistoryActivity and waits until the list adapter holds more than one row. The first test
 * compares the rows with the logins the portal serves, newest first. The second logs in, starts
 * the app again so the recorded login is uploaded, and expects this device's model with today's
 * date at the top.
 */
package com.gardetia.haian.activities.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.activities.SettingActivity;
import com.gardetia.haian.fragments.MySteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Login history (LoginHistoryActivity, 100099): the logins the app's usage log (100082) reported. */
@RunWith(AppTestRunner.class)
public class LoginHistoryActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portalWith();
        app = RuntimeEnvironment.getApplication();
    }

    private LoginHistoryActivity open(SettingActivity s) {
        s.findViewById(R.id.rel_loginhistory).performClick();
        LoginHistoryActivity h = (LoginHistoryActivity) MySteps.follow(app, LoginHistoryActivity.class);
        AdapterView<?> list = h.findViewById(R.id.history_list);
        // The wait needs more than one row because the count includes one row beyond the logins,
        // which the tests take off with rows.size() - 1. The wait is capped at 8000 ms.
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 8000);
        return h;
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    @Test
    public void showsTheUsersLoginsNewestFirst() {
        LoginHistoryActivity h = open(MySteps.settings(app, "13800000000", "123456"));
        List<List<String>> rows = MySteps.rows((AdapterView<?>) h.findViewById(R.id.history_list));
        // Ten logins plus the list's one extra row.
        assertEquals(10, rows.size() - 1);
        assertEquals("HUAWEI ELS-AN00", rows.get(0).get(0));
        // The newest login is yesterday at 08:12:15; day(-1) keeps the expectation relative to the
        // run date.
        assertEquals("使用时间: " + day(-1) + " 08:12:15", rows.get(0).get(1));
        assertEquals("OPPO PCLM10", rows.get(3).get(0));
        // The footer hint confirms that the list reached the end of its data.
        assertEquals("已加载完全部数据...", ((TextView) h.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
    }

    @Test
    public void loginOfThisStartIsUploadedAtTheNextStartAndListed() {
        MySteps.main(app, "13800000000", "123456");
        // The next start uploads what the app recorded (its login among it), then logs in again.
        AppDriver.startApp(app);
        // The activity the new start launches is awaited for up to 15000 ms and then launched. It
        // is cast to NewMainActivity, the screen reached after logging in again.
        Intent next = AppDriver.awaitStarted(app, 15000);
        NewMainActivity main = (NewMainActivity) AppDriver.launch(next);
        // A second of idle time lets the upload and the new login settle before settings are
        // opened.
        AppDriver.idleFor(1000);
        LoginHistoryActivity h = open(MySteps.settings(app, main));

        List<List<String>> rows = MySteps.rows((AdapterView<?>) h.findViewById(R.id.history_list));
        // Build.MODEL is the model of the device the test runs as, so the top row proves the
        // upload came from this start.
        assertEquals(Build.MODEL, rows.get(0).get(0));
        // Only the date prefix is checked because the time is the run's own; the assertion message
        // shows the actual text on failure.
        assertTrue(rows.get(0).get(1), rows.get(0).get(1).startsWith("使用时间: " + day(0)));
    }
}
