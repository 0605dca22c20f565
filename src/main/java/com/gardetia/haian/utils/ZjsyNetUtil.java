/*
 * Static helpers that show network errors as toasts, open web modules in MoudleWebActivity from a
 * URL or from a module key looked up in the application, open the agreement page from
 * configuration and test result codes. Login failures reported with error code 100002 are also
 * recorded through RecordManager as "loginFail".
 */
package com.gardetia.haian.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.constants.Constants;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.haian.utils.data.ConfigManager;

public class ZjsyNetUtil {
    public static void showNetworkError(Context context, int errorCode, int resultCode, String message) {
        // A non-empty message is shown as given unless errorCode is 100033; errorCode 100002 also
        // records the message as a login failure.
        if (message != null && !message.equals("")) {
            if (errorCode == 100002) {
                Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
                RecordManager.getInstance(context).addRecord("loginFail", "", message);
            } else if (errorCode != 100033) {
                Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without a message only resultCode -100001 gives feedback, with a fixed login-failure
            // or network text; 100033 still shows nothing.
            if (resultCode == -100001) {
                if (errorCode == 100002) {
                    Toast.makeText(context, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    RecordManager.getInstance(context).addRecord("loginFail", "", "登录失败");
                } else if (errorCode != 100033) {
                    Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static void openH5Module(Context context, String menuKey, String menuName, String menuHref) {
        // Nothing opens for a null or empty URL; each extra is joined to "", so a null key or
        // title arrives as the text "null".
        if (menuHref != null && !menuHref.equals("")) {
            Intent intent = new Intent(context,
                    MoudleWebActivity.class);
            intent.putExtra("key", "" + menuKey);
            intent.putExtra("title", "" + menuName);
            intent.putExtra("url", "" + menuHref);
            context.startActivity(intent);
        }
    }

    public static void openH5Module(Context context, String menuKey) {
        ZjsyCityModuleEntity obj = ZjsyApplication.getInstance().getZjsyModule(menuKey);
        // An unknown key opens nothing. Menu type "0" opens the href in the web activity, and any
        // other type goes to IntentActivityUtil.openLocalModule.
        if (obj != null) {
            if ("0".equals(obj.getMenuType())) {
                // When decryption gives null the stored href is used as it is.
                String menuHref = AesUtil.decrypt(obj.getMenuHref(), Constants.NET_KEY);
                if (menuHref == null) {
                    menuHref = obj.getMenuHref();
                }
                String menuName = obj.getMenuName();
                if (menuHref != null && !menuHref.equals("")) {
                    Intent intent = new Intent(context,
                            MoudleWebActivity.class);
                    // Unlike the four-argument overload these extras are not joined to "", so a
                    // null title stays null.
                    intent.putExtra("url", menuHref);
                    intent.putExtra("title", menuName);
                    intent.putExtra("key", menuKey);
                    context.startActivity(intent);
                }
            } else {
                IntentActivityUtil.getInstance().openLocalModule(context, menuKey, obj.getMenuName());
            }
        }
    }

    public static void showLoginDialong(Context context) {
        Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
    }

    public static void openProtocol(Context context) {
        // Opens only when the "use_agreement_url" config entry exists, using its value as the page
        // URL.
        if (ConfigManager.haveConfig(context, "use_agreement_url")) {
            ZjsyNetUtil.openH5Module(context, "protocol", "我的海安隐私协议", ConfigManager.getConfig(context, "use_agreement_url"));
        }
    }

    public static boolean isSuccess(int resultCode) {
        // Only 10000 counts as success.
        return resultCode == 10000;
    }

    public static boolean isZjsyRequest(int ServiceCode) {
        // Returns true for any service code.
        return true;
    }

}
