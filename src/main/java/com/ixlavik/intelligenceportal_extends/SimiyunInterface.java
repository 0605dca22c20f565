/*
 * Opens an activity from another package, looked up by class name, and passes the current user's
 * identity and session values from the application object as intent extras. Any failure is printed
 * and the launch is skipped. removeAllActivity has an empty body.
 */
package com.ixlavik.intelligenceportal_extends;

import android.content.Context;
import android.content.Intent;

import com.ixlavik.intelligenceportal.IpApplication;

/**
 * 功能描述：私密云接口类...用来进行与私密云SDK进行接口调用
 * <p>
 * 使用说明；
 * 整个应用关闭前需要做的事情,如不需要该步骤，请不做任何事
 * 各个地方就可调用私密云提供相应的私密云接口
 */
public class SimiyunInterface {

    public static void openSimiYun(Context mContext) {
        try {
            // If the class is not on the classpath, Class.forName throws, the catch prints it, and
            // nothing is opened.
            Intent intent = new Intent(mContext,
                    Class.forName("com.lewei.android.simiyun.activity.EntryActivity"));
            // The cast requires the application object to be an IpApplication. A mismatch throws
            // and is caught the same way.
            IpApplication ipApplication = (IpApplication) mContext.getApplicationContext();
            intent.putExtra("userid", ipApplication.getUserId_2());
            intent.putExtra("deviceid", ipApplication.getDeviceId_2());
            intent.putExtra("userType", ipApplication.getRealNameState());
            intent.putExtra("sessionToken", ipApplication.getSessionToken());
            intent.putExtra("sessionRandom", ipApplication.getSessionRandom());
            // This is the token that PasswordVerifyActivity stores after a successful password
            // check.
            intent.putExtra("token", IpApplication.getInstance().getSPData("verifyToken"));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeAllActivity() {

    }

}
