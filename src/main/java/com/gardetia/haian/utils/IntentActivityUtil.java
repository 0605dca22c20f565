/*
 * Routes the user to app screens from three sources: module keys, live push payloads and saved
 * push history entries. openLocalModule maps a module key to a target screen, and some keys first
 * ask for location permission through setPermission. openJPushActivity dispatches on the push type
 * only when the main or login screen already heads a running task, otherwise it relaunches the app
 * with the payload attached. openJPushHistoryActivity runs the same dispatch from a stored MsgInfo
 * without that check. All access goes through one lazily created shared instance.
 */
package com.gardetia.haian.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.AllActivity;
import com.gardetia.haian.activities.LoginActivity;
import com.gardetia.haian.activities.NewMainActivity;
import com.gardetia.haian.activities.SettingActivity;
import com.gardetia.haian.activities.businessman.BusinessActivity;
import com.gardetia.haian.activities.drugs.DrugsActivity;
import com.gardetia.haian.activities.education.EduHomeActivity;
import com.gardetia.haian.activities.findtoilets.FindToiletsTestActivity;
import com.gardetia.haian.activities.gymnasium.GymnasiumActivity;
import com.gardetia.haian.activities.healthrecord.HealthHomeActivity;
import com.gardetia.haian.activities.indoorwifi.InDoorWifiActivity;
import com.gardetia.haian.activities.jpush.PushContentActivity;
import com.gardetia.haian.activities.medicalinsurance.SearchMedicalActivity;
import com.gardetia.haian.activities.msg.MessageHomeActivity;
import com.gardetia.haian.activities.msg.MsgInfo;
import com.gardetia.haian.activities.newpark.ParkingTestActivity;
import com.gardetia.haian.activities.oldcare.OldCareActivity;
import com.gardetia.haian.activities.reservation.ReservationListActivity;
import com.gardetia.haian.activities.sellticket.SellTicketActivity;
import com.gardetia.haian.activities.taxrunmap.TaxRunMapTestActivity;
import com.gardetia.haian.activities.tbs.TestTbsActivity;
import com.gardetia.haian.activities.water.NewWaterListActivity;
import com.gardetia.haian.model.main.city.ZjsyCityModuleEntity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class IntentActivityUtil {
    /**
     * Created on the first getInstance call and reused afterwards; the class keeps no other state.
     */
    private static IntentActivityUtil instance;
    /**
     * Push type codes compared against the jPush_Type argument, "0" through "5"; any other value
     * matches no branch and opens nothing.
     */
    private static final String Moudle_Type = "0";
    private static final String System_Type = "1";
    private static final String Html_Type = "2";
    private static final String LoginOther_Type = "3";
    private static final String Msg_App = "4";
    private static final String Msg_Life = "5";

    public static IntentActivityUtil getInstance() {
        if (instance == null) {
            instance = new IntentActivityUtil();
        }
        return instance;
    }

    public void openLocalModule(Context context, String key, String title) {
        // Every key except the all-apps entry is saved through RecordManager as a "moduleIn"
        // record before dispatch, so an unknown key is still recorded even though nothing opens.
        if (!"ha_city_all".equals(key)) {
            RecordManager.getInstance(context).addRecord("moduleIn", key, "");
        }
        // Worked example: key "ha_city_tcc" with title "X" first adds a record, then builds an
        // intent to ParkingTestActivity carrying title "X" and key "ha_city_tcc", and passes it to
        // setPermission instead of starting it directly.
        if ("ha_city_all".equals(key)) {//全部应用
            Intent intent = new Intent(context, AllActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            context.startActivity(intent);
        } else if ("ha_city_tcc".equals(key)) {//停车
            Intent intent = new Intent(context, ParkingTestActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            // This key and the others routed through setPermission open only after the location
            // permission prompt returns, granted or not.
            setPermission(intent, context);
        } else if ("ha_city_bdtq".equals(key)) {//本地天气，不做跳转
        } else if ("ha_city_bmsj".equals(key)) {
            Intent intent = new Intent(context, BusinessActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            context.startActivity(intent);
        } else if ("ha_city_bsdt".equals(key)) {
            Intent intent = new Intent(context, TaxRunMapTestActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            setPermission(intent, context);
        } else if ("ha_city_jkda".equals(key)) {//健康档案
            Intent intent = new Intent(context, HealthHomeActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            context.startActivity(intent);
        } else if ("ha_city_sfjn".equals(key)) {
            Intent intent = new Intent(context, NewWaterListActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            context.startActivity(intent);
        } else if ("ha_city_tycg".equals(key)) {//体育馆
            Intent intent = new Intent(context, GymnasiumActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            context.startActivity(intent);
        } else if ("ha_city_zgc".equals(key)) {//智慧公厕
            Intent intent = new Intent(context, FindToiletsTestActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            setPermission(intent, context);
        } else if ("ha_city_yygh".equals(key)) {//挂号
            Intent intent = new Intent(context, ReservationListActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            context.startActivity(intent);
        } else if ("ha_city_xxxx".equals(key)) {//学校信息
            Intent intent = new Intent(context, EduHomeActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            context.startActivity(intent);
        } else if ("ha_city_spd".equals(key)) {
            Intent intent = new Intent(context, SellTicketActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            context.startActivity(intent);
        } else if ("ha_city_ybddcx".equals(key)) {
            Intent intent = new Intent(context, SearchMedicalActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            context.startActivity(intent);
        } else if ("ha_city_ybyp".equals(key)) {
            Intent intent = new Intent(context, DrugsActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            context.startActivity(intent);
        } else if ("ha_city_ylfw".equals(key)) {
            Intent intent = new Intent(context, OldCareActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            context.startActivity(intent);
        } else if ("ha_home_sz".equals(key)) {//设置
            // The settings and message screens get only the title extra, with no key.
            Intent intent = new Intent(context, SettingActivity.class);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } else if ("ha_home_xxzx".equals(key)) {//消息
            Intent intent = new Intent(context, MessageHomeActivity.class);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } else if ("ha_city_snwwifi".equals(key)) {//智慧无线
            Intent intent = new Intent(context, InDoorWifiActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            setPermission(intent, context);
        } else if ("ha_city_tbs".equals(key)) {
            Intent intent = new Intent(context, TestTbsActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("key", key);
            context.startActivity(intent);
        } else if ("ha_lyha".equals(key)) {//旅游海安
            // This branch starts no activity; it builds a WeChat SDK request to launch the release
            // build of a mini program.
            String appId = "YOUR_WECHAT_APP_ID";//填应用AppId
            IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }

    }

    /**
     * 申请定位权限后打开页面，无论是否授权都会打开
     */
    private void setPermission(Intent intent, Context context) {
        // The context is cast to Activity, so every caller that reaches this method must pass an
        // Activity.
        XXPermissions.with((Activity) context)
                .permission(Permission.Group.LOCATION)
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                        // Called when at least part of the location group is granted; isAll is not
                        // checked, so a partial grant opens the page too.
                        context.startActivity(intent);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // quick marks a permanent denial, which gets a fixed toast telling the
                        // user to grant the permission by hand; other denials get a toast from
                        // PermissionUtils listing the denied permissions.
                        if (quick) {
                            Toast.makeText(context, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                        } else {
                            PermissionUtils.showPermissionDeniedToast(context, denied);
                        }
                        // The page is opened even after denial, so the target screen must cope
                        // without location access.
                        context.startActivity(intent);
                    }


                });
    }

    /**
     * 根据推送类型打开对应页面，应用未启动时先启动应用
     */
    public void openJPushActivity(Context context, String jPush_Type, JSONObject jsonContent) {
        // The payload is handled in place only if NewMainActivity or LoginActivity is the base of
        // one of the running tasks checked by isExsitMianActivity.
        if (isExsitMianActivity(NewMainActivity.class, context) || isExsitMianActivity(LoginActivity.class, context)) {
            if (Moudle_Type.equals(jPush_Type)) {
                // Payload fields are read with optString, so a missing field gives an empty
                // string: "k" is the module key, "a" the title, "t" the push time, "c" the content
                // and "h" the URL.
                String k_appKey = jsonContent.optString("k");
                ZjsyCityModuleEntity zjsyCityModuleEntity = ZjsyApplication.getInstance().getZjsyModule(k_appKey);
                if (zjsyCityModuleEntity != null) {
                    // A module key that getZjsyModule does not know opens nothing. Otherwise the
                    // module opens through VerifyManager, with the password check enabled only
                    // when the entity's isPassword value is "1".
                    VerifyManager.getInstance().openModuleWithVerify("1".equals(
                            zjsyCityModuleEntity.getIsPassword()), k_appKey, 10000, context);
                }
            } else if (System_Type.equals(jPush_Type)) {
                String t_title = jsonContent.optString("a");
                String ct_pushTime = jsonContent.optString("t");
                String c_content = jsonContent.optString("c");
                Intent intent = new Intent(context, PushContentActivity.class);
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("t", t_title);
                intent.putExtra("ct", ct_pushTime);
                intent.putExtra("c", c_content);
                context.startActivity(intent);
            } else if (Html_Type.equals(jPush_Type)) {
                // The HTML and life-message types both open a web page titled from "a" at the URL
                // in "h".
                String urlTitle = jsonContent.optString("a");
                String itemUrl = jsonContent.optString("h");
                ZjsyNetUtil.openH5Module(context, "", urlTitle, itemUrl);
            } else if (LoginOther_Type.equals(jPush_Type)) {

            } else if (Msg_App.equals(jPush_Type)) {
                // The app-message type opens the same content screen as the system type, with the
                // same extras.
                String app_title = jsonContent.optString("a");
                String app_pushTime = jsonContent.optString("t");
                String app_c_content = jsonContent.optString("c");
                Intent intent = new Intent(context, PushContentActivity.class);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("t", app_title);
                intent.putExtra("ct", app_pushTime);
                intent.putExtra("c", app_c_content);
                context.startActivity(intent);
            } else if (Msg_Life.equals(jPush_Type)) {
                String life_title = jsonContent.optString("a");
                String itemUrl = jsonContent.optString("h");
                ZjsyNetUtil.openH5Module(context, "", life_title, itemUrl);
            }
        } else {
            // When the app is not running, its launch intent is started instead, and the push type
            // and the JSON payload, as a string, travel as extras marked "notification" for the
            // launched screen to replay.
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage("com.gardetia.haian");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.putExtra("notification", true);
            launchIntent.putExtra("push_type", jPush_Type);
            launchIntent.putExtra("jsonContent", jsonContent.toString());
            context.startActivity(launchIntent);
        }
    }

    /**
     * 从推送消息历史列表打开对应页面
     */
    public void openJPushHistoryActivity(Context context, String jPush_Type, MsgInfo msgInfo) {
        // Same dispatch as the live push, but fields come from the stored MsgInfo, and the module
        // type reads the key from getMoudleKey.
        if (Moudle_Type.equals(jPush_Type)) {
            String k_appKey = msgInfo.getMoudleKey();
            ZjsyCityModuleEntity zjsyCityModuleEntity = ZjsyApplication.getInstance().getZjsyModule(k_appKey);
            if (zjsyCityModuleEntity != null) {
                VerifyManager.getInstance().openModuleWithVerify("1".equals(
                        zjsyCityModuleEntity.getIsPassword()), k_appKey, 10000, context);
            }
        } else if (System_Type.equals(jPush_Type)) {
            String t_title = msgInfo.getTitle();
            String ct_pushTime = msgInfo.getPushTime();
            String c_content = msgInfo.getContext();
            // No FLAG_ACTIVITY_NEW_TASK is added on this path, so these calls rely on the context
            // being an Activity.
            Intent intent = new Intent(context, PushContentActivity.class);
            intent.putExtra("t", t_title);
            intent.putExtra("ct", ct_pushTime);
            intent.putExtra("c", c_content);
            context.startActivity(intent);
        } else if (Html_Type.equals(jPush_Type)) {
            String urlTitle = msgInfo.getTitle();
            String itemUrl = msgInfo.getUrl();
            ZjsyNetUtil.openH5Module(context, "", urlTitle, itemUrl);
        } else if (LoginOther_Type.equals(jPush_Type)) {
            // The login-other type does nothing for a live push, but from history it opens the
            // content screen like the system type.
            String t_title = msgInfo.getTitle();
            String ct_pushTime = msgInfo.getPushTime();
            String c_content = msgInfo.getContext();
            Intent intent = new Intent(context, PushContentActivity.class);
            intent.putExtra("t", t_title);
            intent.putExtra("ct", ct_pushTime);
            intent.putExtra("c", c_content);
            context.startActivity(intent);
        } else if (Msg_App.equals(jPush_Type)) {
            String app_title = msgInfo.getTitle();
            String app_pushTime = msgInfo.getPushTime();
            String app_c_content = msgInfo.getContext();
            Intent intent = new Intent(context, PushContentActivity.class);
            intent.putExtra("t", app_title);
            intent.putExtra("ct", app_pushTime);
            intent.putExtra("c", app_c_content);
            context.startActivity(intent);
        } else if (Msg_Life.equals(jPush_Type)) {
            String life_title = msgInfo.getTitle();
            String itemUrl = msgInfo.getUrl();
            ZjsyNetUtil.openH5Module(context, "", life_title, itemUrl);
        }
    }

    /**
     * 判断activity是否已经启动
     */
    private boolean isExsitMianActivity(Class<?> cls, Context context) {
        // The component is resolved first, so a class that the package manager cannot resolve
        // returns false without scanning any tasks.
        Intent intent = new Intent(context, cls);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // At most 10 running tasks are checked, and only the activity at the root of each task
            // is compared; an instance that is not a task's base activity does not count.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); //获取最多10个正在运行的任务
            Iterator<ActivityManager.RunningTaskInfo> iterator = taskInfoList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().baseActivity.equals(cmpName)) { // 说明它已经启动了
                    flag = true;
                    break;
                }
            }
        }

        // False when the component does not resolve or no checked task has it as its base
        // activity.
        return flag;
    }
}
