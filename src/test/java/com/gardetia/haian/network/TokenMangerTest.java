/*
 * Logs in, makes the portal expire the user's access tokens and opens a session on another device,
 * then turns the screen off and on so that the app runs its return check. The test passes when
 * LoginOtherActivity starts and the stored access token has changed while the stored user id stays
 * the same.
 */
package com.gardetia.haian.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.gardetia.haian.AccountSteps;
import com.gardetia.haian.AppDriver;
import com.gardetia.haian.AppTestRunner;
import com.gardetia.haian.activities.LoginOtherActivity;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A request met with an expired access token (code 99) is held, the token refreshed (100100) and the request sent again. */
@RunWith(AppTestRunner.class)
public class TokenMangerTest {

    private Application app;

    @Before
    public void setUp() {
        AppDriver.portal();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void expiredTokenOnTheReturnCheckIsRefreshedAndTheCheckAnswered() throws Exception {
        ActivityController<Activity> main = AccountSteps.loggedInMain(app, "13800000000", "123456");
        ZjsyDataDictionary d = ZjsyDataDictionary.getInstance(app);
        // The token stored at login is kept so the test can show that the refresh stored a
        // different one.
        String oldToken = d.getDataDictionary("user_accessToken");
        AppDriver.portal().expireAccessTokens("10001");
        AccountSteps.loginOnOtherDevice("13800000000", "123456");

        // Turning the screen off and on is what sends the return check, and that check meets the
        // expired token.
        AccountSteps.screenOffAndOn(app, main);

        // the check's answer (-1: logged in elsewhere) arrives only through the repeated request
        AccountSteps.expectStarted(app, LoginOtherActivity.class);
        String newToken = d.getDataDictionary("user_accessToken");
        assertTrue(newToken.length() > 0);
        assertNotEquals(oldToken, newToken);
        assertEquals("10001", d.getDataDictionary("user_id"));
    }
}
