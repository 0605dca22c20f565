/*
 * Sets a gesture from the settings switch: log in, open the my tab, tap 设置, then the pattern
 * switch opens SetGirdPasswordActivity. The pattern is drawn once and then must be drawn again the
 * same way. A mismatch shows a toast, and the first drawing is kept. After success, the test
 * checks the stored cipher and the enabled flag, then blanks both and restarts the app to see the
 * login bring them back.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.AdapterView;

import com.gardetia.haian.AccountSteps;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.SettingActivity;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Setting a gesture from the settings' gesture switch: drawn twice, saved (100016) and turned on (100015). */
@RunWith(AppTestRunner.class)
public class SetGirdPasswordActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portalWith();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void patternDrawnTwiceIsSavedOnTheServerAndTurnedOn() {
        ActivityController<Activity> main = AccountSteps.loggedInMain(app, "13800000000", "123456");
        main.get().findViewById(R.id.main_tab_my).performClick();
        AccountSteps.tapItem((AdapterView<?>) main.get().findViewById(R.id.lv_home), "设置");
        ActivityController<SettingActivity> settings = AccountSteps.openNext(app, SettingActivity.class);
        settings.get().findViewById(R.id.zjsy_my_patternpwdswitchbutton).performClick();
        ActivityController<SetGirdPasswordActivity> set = AccountSteps.openNext(app, SetGirdPasswordActivity.class);
        View pattern = set.get().findViewById(R.id.mLocusPassWordView);

        AccountSteps.draw(pattern, 0, 3, 6, 7);
        assertTrue(AccountSteps.toastShown("请确认图案"));
        // linear_layout becomes visible at the confirm stage, after the first drawing.
        assertEquals(View.VISIBLE, set.get().findViewById(R.id.linear_layout).getVisibility());
        // 0,3,6,7,8 has one point more than the first drawing, so it does not match.
        AccountSteps.draw(pattern, 0, 3, 6, 7, 8);
        assertTrue(AccountSteps.toastShown("两次手势不一致"));
        // Matches the first drawing, which is still kept after the failed confirmation.
        AccountSteps.draw(pattern, 0, 3, 6, 7);

        assertTrue(AccountSteps.toastShown("设置成功"));
        ZjsyDataDictionary d = ZjsyDataDictionary.getInstance(app);
        // Stored as the point indexes joined by commas.
        assertEquals("0,3,6,7", d.getDataDictionary("user_gestureCipher"));
        // Polled for up to 10 s, because the flag is set later than the cipher, which is already
        // stored when the toast shows.
        assertTrue(AppDriver.idleUntil(() -> "true".equals(d.getDataDictionary("user_gestureEnabled")), 10000));
        assertTrue(set.get().isFinishing());

        // the next start's login brings both back from the portal
        d.saveDataDictionary("user_gestureCipher", "");
        d.saveDataDictionary("user_gestureEnabled", "");
        AppDriver.startApp(app);
        AccountSteps.expectStarted(app, com.gardetia.haian.activities.NewMainActivity.class);
        assertEquals("0,3,6,7", d.getDataDictionary("user_gestureCipher"));
        assertEquals("true", d.getDataDictionary("user_gestureEnabled"));
    }
}
