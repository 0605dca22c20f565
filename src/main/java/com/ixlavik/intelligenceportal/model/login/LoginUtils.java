/*
 * Handles the two sides of a session. saveLoginStatus takes the login response and copies its
 * values into the IpApplication singleton, Constants and ConstRegister, and into two
 * SharedPreferences files. loginIntent clears the login flag, marks a logout in preferences and
 * returns the user to LoginActivity. Both methods are static and share state only through those
 * singletons and preference files.
 */
package com.ixlavik.intelligenceportal.model.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.haian.activities.LoginActivity;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.utils.NetworkUtils;

import org.json.JSONObject;

public class LoginUtils
{

    /**
     * Static, so the value read at login is shared by all callers until the next login overwrites
     * it.
     */
    private static int blnRemindPas;

    /**
     * 保存登录状态信息
     * 
     * @param context
     */
    public static void saveLoginStatus(Context context, Object act_dts)
    {
        // Cookies and open activities from any earlier session are cleared before the new session
        // values are written.
        NetworkUtils.clearCookies();
        IpApplication.getInstance().removeALLActivity();
        // act_dts是包含登录信息的JSONObject
        SharedPreferences userSP = context.getSharedPreferences("spName", 0);
        Editor userEditor = userSP.edit();

        blnRemindPas = userSP.getInt("blnRemindPas", 1);
        // The argument must be a JSONObject, or the cast throws ClassCastException. Since
        // optString is used, a missing key yields "" rather than an exception.
        JSONObject response = (JSONObject) act_dts;
        IpApplication.getInstance().setUserId(response.optString("userId"));
        IpApplication.getInstance().setIsRoleAuth(response.optString("isRoleAuth"));
        userEditor.putString("username", response.optString("mobile"));
        IpApplication.getInstance().setTelPhone(response.optString("mobile"));
        IpApplication.getInstance().setIdNumber(response.optString("idNumber"));
        userEditor.commit();

        // Called after setUserId above, so getUserId_2 is read only once the new user id has been
        // stored.
        IpApplication.getInstance().setUserIdStr(IpApplication.getInstance().getUserId_2());
        IpApplication.getInstance().setSessionToken(response.optString("sessionToken"));
        IpApplication.getInstance().setSessionRandom(response.optString("sessionRandom"));
        IpApplication.getInstance().setSessionLoginName(response.optString("loginName"));
        IpApplication.getInstance().setRealNameState(response.optString("realNameState"));
        IpApplication.getInstance().setHasLianTong(response.optString("hasLianTong"));
        IpApplication.getInstance().setDevelopFlag(response.optString("developFlag"));
        IpApplication.getInstance().setCurTokenStatus(IpApplication.TokenStatus_NO);
        IpApplication.getInstance().setSPData("verifyToken", response.optString("token"));
        IpApplication.getInstance().setSqured(response.optString("squred"));
        // These static flags are set after the session values, so code that checks isLogin runs
        // once the token and user values above are in place.
        Constants.CurUserId = IpApplication.getInstance().getUserId_2();
        ConstRegister.isLogin = true;
        IpApplication.MY_NICKNAME = response.optString("userName");
        IpApplication.getInstance().setUserName(IpApplication.MY_NICKNAME);
        IpApplication.getInstance().setSqured(response.optString("squred"));

        // The preferences file name includes getSessionLoginName(), so this step must follow
        // setSessionLoginName. Each login name therefore gets its own settings file, holding the
        // value from getSqured under "gridpassword".
        SharedPreferences userSP2 = context.getSharedPreferences("setting_date_" + IpApplication.getInstance().getSessionLoginName(), 0);
        Editor userEditor2 = userSP2.edit();
        userEditor2.putString("gridpassword", IpApplication.getInstance().getSqured());
        userEditor2.commit();
    }

    /**
     * Marks the user as logged out and sends them to the login screen. The "loginout" flag is
     * committed to "spName" before navigation, so later reads of that file see the logout. The
     * XMPP service is stopped before other activities are closed.
     */
    public static void loginIntent(BaseActivity cdt)
    {
    ConstRegister.isLogin = false;
    // finish() only schedules the activity to close, so cdt is still usable as the Context for
    // startActivity below.
    cdt.finish();
    SharedPreferences userSP = cdt.getApplication().getSharedPreferences("spName", 0);
    Editor userEditor = userSP.edit();
    userEditor.putInt("loginout", 1);
    userEditor.commit();
    IpApplication.getInstance().stopXmppService();
    // Closes the other open activities while keeping the current LoginActivity instance.
    IpApplication.getInstance().killOtherActivities(LoginActivity.getInstance());
    Intent intent = new Intent(cdt, LoginActivity.class);
    cdt.startActivity(intent);
}
}
