/*
 * Drives the gesture screen that guards a protected module. The helper logs in 13900000001, opens
 * the my tab, taps 我的办件 and takes the GridInputActivity that starts next. The tests draw on the
 * locus view or tap the forget or use-other entries. They then check the next started activity,
 * its extras, and what ZjsyDataDictionary holds afterwards.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gardetia.haian.AccountSteps;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.R;
import com.gardetia.haian.activities.LoginActivity;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Gesture unlock of a protected module after the app came back from the background. */
@RunWith(AppTestRunner.class)
public class GridInputActivityTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    /** 李明 (gesture 0,1,2,5,8 on) starts the app (auto-login) and opens "我的办件" (isPassword "1"): the gesture screen asks first. */
    private ActivityController<GridInputActivity> gestureAskedForProtectedModule() {
        // This account has a gesture turned on, so opening the protected item leads to the gesture
        // screen and not to the module.
        ActivityController<Activity> main = AccountSteps.loggedInMain(app, "13900000001", "abc12345");
        main.get().findViewById(R.id.main_tab_my).performClick();
        AccountSteps.tapItem((AdapterView<?>) main.get().findViewById(R.id.lv_home), "我的办件");
        return AccountSteps.openNext(app, GridInputActivity.class);
    }

    @Test
    public void rightPatternOpensTheModule() {
        ActivityController<GridInputActivity> grid = gestureAskedForProtectedModule();

        // The same points as the account's gesture, in the same order.
        AccountSteps.draw(grid.get().findViewById(R.id.mLocusPassWordView), 0, 1, 2, 5, 8);

        // The module page gets the item's name as its title extra, and the gesture screen closes.
        Intent module = AccountSteps.expectStarted(app, MoudleWebActivity.class);
        assertEquals("我的办件", module.getStringExtra("title"));
        assertTrue(grid.get().isFinishing());
    }

    @Test
    public void thirdWrongPatternOpensMainWithInputPasWrong() {
        ActivityController<GridInputActivity> grid = gestureAskedForProtectedModule();

        // The first wrong pattern only shows a toast.
        AccountSteps.draw(grid.get().findViewById(R.id.mLocusPassWordView), 0, 4, 8, 7);
        assertTrue(AccountSteps.toastShown("密码输入错误,请重新输入"));
        // 0,1,2,5 lacks the gesture's last point, so it counts as the second wrong try, and no
        // screen starts yet.
        AccountSteps.draw(grid.get().findViewById(R.id.mLocusPassWordView), 0, 1, 2, 5);
        assertNull(AppDriver.nextStarted(app));
        // The third wrong pattern gives up and opens the main screen.
        AccountSteps.draw(grid.get().findViewById(R.id.mLocusPassWordView), 2, 5, 8);

        Intent main = AccountSteps.expectStarted(app, NewMainActivity.class);
        // The extra's value is the same as its name.
        assertEquals("INPUT_PAS_WRONG", main.getStringExtra("INPUT_PAS_WRONG"));
        assertTrue(grid.get().isFinishing());
        // user_id is still set after the failures. The forget and use-other paths, by contrast,
        // clear it.
        assertEquals("10002", ZjsyDataDictionary.getInstance(app).getDataDictionary("user_id"));
    }

    @Test
    public void forgotGestureOpensLoginWithTheAccountKeptAndTheUserCleared() {
        ActivityController<GridInputActivity> grid = gestureAskedForProtectedModule();

        grid.get().findViewById(R.id.forgetPsw).performClick();

        Intent login = AccountSteps.expectStarted(app, LoginActivity.class);
        // gridtype differs between the two ways out: 0 here and 1 in the use-other test.
        assertEquals("0", login.getStringExtra("gridtype"));
        ZjsyDataDictionary d = ZjsyDataDictionary.getInstance(app);
        // The user id and the stored gesture are cleared but the account number is kept, so the
        // login screen opens with it filled in.
        assertEquals("", d.getDataDictionary("user_id"));
        assertEquals("", d.getDataDictionary("user_gestureCipher"));
        ActivityController<LoginActivity> screen = AccountSteps.open(login);
        assertEquals("13900000001", ((TextView) screen.get().findViewById(R.id.edit_account)).getText().toString());
    }

    @Test
    public void otherAccountOpensAnEmptyLoginScreen() {
        ActivityController<GridInputActivity> grid = gestureAskedForProtectedModule();

        grid.get().findViewById(R.id.useOther).performClick();

        Intent login = AccountSteps.expectStarted(app, LoginActivity.class);
        assertEquals("1", login.getStringExtra("gridtype"));
        ZjsyDataDictionary d = ZjsyDataDictionary.getInstance(app);
        assertEquals("", d.getDataDictionary("user_id"));
        // The account number is cleared as well, so the login field opens empty.
        assertEquals("", d.getDataDictionary("user_account"));
        ActivityController<LoginActivity> screen = AccountSteps.open(login);
        assertEquals("", ((TextView) screen.get().findViewById(R.id.edit_account)).getText().toString());
    }
}
