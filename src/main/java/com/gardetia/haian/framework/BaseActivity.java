/*
 * Base activity for the app's screens. onCreate creates the loading dialog, an HttpManager wired
 * to mHandler, and registers the activity with ZjsyApplication. Server replies come back as
 * ZjsyParseResponse messages, and mHandler routes them to onPostHandle by request code. onResume
 * runs the return-from-background work through the shared IpApplication flags: it reports a read
 * message, starts grid or password re-verification, checks for a login elsewhere, and checks for a
 * new version. A subclass that overrides onPostHandle without calling super loses the 100033 and
 * 100102 handling.
 */
package com.gardetia.haian.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.updateapp.UpdDialogActivity;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.utils.MD5;
import com.ixlavik.intelligenceportal.utils.SettingSharedPreferUtil;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal_extends.PasswordVerifyActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.AllActivity;
import com.gardetia.haian.activities.LoginActivity;
import com.gardetia.haian.activities.LoginOtherActivity;
import com.gardetia.haian.network.HttpManager;
import com.gardetia.haian.network.ParamUtils;
import com.gardetia.haian.network.VolleyUtil;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.MySP;
import com.gardetia.haian.utils.VersionCompareUtil;
import com.gardetia.haian.utils.data.ZjsyDataDictionary;
import com.gardetia.haian.views.LoadingDiaolog;
import com.gardetia.haian.views.capture.android.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends com.ixlavik.intelligenceportal.BaseActivity {

    /**
     * Loading dialog shared by showWaitDialog and dismissWaitDialog; it is set in onCreate.
     */
    protected Dialog mPopupDialog;
    /**
     * Only messages whose obj is a ZjsyParseResponse reach onPostHandle. Other messages are
     * dropped, and any exception thrown while handling, such as a failed cast, is caught and
     * printed.
     */
    protected Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                if(msg.obj instanceof ZjsyParseResponse){
                    ZjsyParseResponse parseResponse = (ZjsyParseResponse)msg.obj;
                    onPostHandle(msg.what,parseResponse,parseResponse.getCode(),parseResponse.getMsg());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPopupDialog = new LoadingDiaolog(this);
        super.onCreate(savedInstanceState);
        // Passing mHandler means each HttpManager reply comes back through handleMessage and then
        // onPostHandle, keyed by the request code.
        http = new HttpManager(this,mHandler);
        ZjsyApplication.getInstance().addActivity(this);
    }

    public void showWaitDialog(boolean cancelable) {

        // Does nothing if the dialog is already showing. A touch outside never cancels it; the
        // back key cancels it only when cancelable is true.
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.setCancelable(cancelable);
            mPopupDialog.setCanceledOnTouchOutside(false);
            mPopupDialog.show();
        }
    }



    public void dismissWaitDialog() {
       // Assumes onCreate has already created mPopupDialog.
       if(mPopupDialog.isShowing()){
           mPopupDialog.dismiss();
       }
    }

    private HttpManager http;
    @Override
    protected void onResume() {
        super.onResume();
        // When the hasReadMsg flag is set, this reports the stored moudleKey and msg_id through
        // request 100092 and clears the flag, so each read is reported once.
        if(MySP.init(this).getBoolean("hasReadMsg",false)){
            updateMsgCount(MySP.init(this).getString("moudleKey"),MySP.init(this).getString("msg_id"));
            MySP.init(this).put("hasReadMsg", false);
        }
        if(ConstRegister.isShowGrid){
            ConstRegister.isShowGrid = false;
        }
        // On returning from background, a "toFront" record is added, except on the first such
        // resume, which only sets isNotFirst.
        if (IpApplication.isBack) {
            if (IpApplication.isNotFirst) {
                RecordManager.getInstance(getApplicationContext()).addRecord("toFront","","");
            }else{
                IpApplication.isNotFirst = true;
            }
        }
        // 检测是否有网格弹出
        if (!ZjsyApplication.getInstance().getUserType() .equals( "1") && IpApplication.isBack
                && !(this instanceof GridInputActivity)
                && !(this instanceof PasswordVerifyActivity)
                && !isMainActivityTop(AllActivity.class)
                ) {
            // Reached only for user types other than "1", returning from background, off the
            // verification screens, and with AllActivity not on top. VerifyType "1" opens
            // GridInputActivity with isBack and isNeedLoginPre set to "1"; "0" opens
            // PasswordVerifyActivity; any other value opens neither. hasActivity stops a second
            // copy from being stacked.
            if (ConstRegister.blnShowGrid) {
                String verifyType = (String) SettingSharedPreferUtil.getParam(BaseActivity.this,
                        "String","VerifyType");
                String isGrid = (String) SettingSharedPreferUtil.getParam(
                        getApplicationContext(), "String", "isGrid");
                if (verifyType.equals("1")) { //网格密码验证
                    if (!hasActivity(GridInputActivity.class)) {
                        Intent secondCheckGrid = new Intent(BaseActivity.this,
                                GridInputActivity.class);
                        secondCheckGrid.putExtra("isBack", "1");
                        secondCheckGrid.putExtra("isNeedLoginPre", "1");
                        startActivity(secondCheckGrid);
                    }
                } else if (verifyType.equals("0")) {
                    if (!hasActivity(PasswordVerifyActivity.class)) {
                        Intent secondCheckPsw = new Intent(BaseActivity.this,
                                PasswordVerifyActivity.class);
                        startActivity(secondCheckPsw);
                    }
                }
            }
            // Set whether or not a verification screen was started.
            ConstRegister.From_Back = true;
        }

        final String userId = ZjsyDataDictionary.getInstance(this).getDataDictionary("user_id");
        // The multi-login check runs only for user type "0" with a non-empty user_id, on return
        // from background, and never on LoginActivity or LoginOtherActivity.
        if (ZjsyApplication.getInstance().getUserType().equals("0")&&!"".equals(userId)&&!(this instanceof LoginOtherActivity) && IpApplication.isBack){
            if (!(this instanceof LoginActivity)){
                checkRegistId();
            }
        }


        // isBack is cleared here, after the grid and multi-login checks above have read it, so one
        // return from background triggers them and the version check once. The next activity's
        // onResume then sees false.
        if (!(this instanceof UpdDialogActivity)) { //非升级弹窗界面
            if (IpApplication.isBack && !(this instanceof LoginActivity) && !(this instanceof GridInputActivity)
                    && !(this instanceof PasswordVerifyActivity) && !(this instanceof CaptureActivity)
                   && !(this instanceof LoginOtherActivity) ) {
                checkversion();
                ConstRegister.From_Back = true;
                IpApplication.isBack = false;
            } else {
                if (IpApplication.isBack) {
                }

            }
        } else {
            // The update dialog screen only clears isBack and does not start another version
            // check.
            if (IpApplication.isBack) {
                IpApplication.isBack = false;
            }
        }
        // After a login, one version check runs whatever isBack is. If both flags are set, two
        // 100033 requests go out in this resume.
        if (IpApplication.fromLogin) {
            checkversion();
            IpApplication.fromLogin = false;
        }
    }
    //判断栈顶界面是否为指定的Activity
    private boolean isMainActivityTop(Class s) {
        ActivityManager mAm = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Compares the class name of the top activity in the most recent task with the given
        // class.
        ComponentName componentName = mAm.getRunningTasks(1).get(0).topActivity;
        return componentName.getClassName().equals(s.getName());
    }

    /**
     * 判断用户是否多处登陆
     */
    private void checkRegistId() {
        // The sign is computed from the other parameters, MD5-hashed, and added last, so "sign" is
        // not part of its own input. The reply arrives in onPostHandle as 100102.
        Map<String,String> params = new HashMap<>();
        params.put("t",VolleyUtil.getDate());
        params.put("sign_type","md5");
        params.put("userId",ZjsyDataDictionary.getInstance(this).getDataDictionary("user_id"));
        params.put("registId",ZjsyApplication.registerId);
        params.put("openid",ZjsyDataDictionary.getInstance(ZjsyApplication.getInstance()).getDataDictionary("user_openid"));
        String sign = ParamUtils.getSign(params);
        params.put("sign", MD5.getMD5(sign));
        http.httpRequest(100102,params);
    }

    /**
     * Matches exact classes only, so a subclass instance does not count; any exception while
     * scanning gives false.
     */
    protected boolean hasActivity(Class<?> clazz) {
        try {
            List<Activity> actList = IpApplication.getInstance()
                    .getActivityList();
            for (int i = 0; i < actList.size(); i++) {
                if (actList.get(i).getClass().equals(clazz)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void checkversion() {
        Map<String,String> params = new HashMap<>();
        params.put("t",VolleyUtil.getDate());
        // Sends only the timestamp; the reply's data goes to checkVersion through onPostHandle.
        http.httpRequest(100033,params);
    }


    @Override
    protected void onPostHandle(int what, Object object, int code, String msg) {
        switch (what) {
            case 100033:
                checkVersion(((ZjsyParseResponse) object).getData());
                break;
            case 100102:
                // A reply with no JSON body is ignored. A result of -1 opens LoginOtherActivity in
                // a new task with the server's message; every other result is ignored.
                JSONObject json = ((ZjsyParseResponse) object).getJsonObj();
                if (json==null) return;
                int result = json.optInt("result");
                switch (result){
                    case -1:
                        Intent intent = new Intent(this,LoginOtherActivity.class);
                        intent.putExtra("msg",json.optString("message"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;
                        default:
                            break;
                }

                break;
            default:
                break;
        }
    }

    /**
     * No case in onPostHandle handles 100092, so its reply is ignored here.
     */
    private void updateMsgCount(String moudleKey,String msgId) {
            Map<String,String> params = new HashMap<>();
            params.put("userId",IpApplication.getInstance().getUserId_2());
            params.put("moudleKey",moudleKey);
            params.put("msgId",msgId);
            http.httpRequest(100092,params);
    }

    private void checkVersion(Object object) {
        // Null data, or data whose text is "null", sets serverVersion to the local app version.
        // Otherwise the data must be a JSONObject, or the cast throws and mHandler's catch absorbs
        // it. The update dialog opens only when compareVersion returns 1 for the server version
        // against the local version.
        if(object != null && !object.toString().equals("null")){
            JSONObject objects = (JSONObject)object;
            String url = objects.optString("downloadUrl");
            String versionNum = objects.optString("versionNum");
            String versionName = objects.optString("versionName");
            ZjsyApplication.serverVersion = versionNum;
            String upgradeHints = objects.optString("upgradeHints");
            String force = objects.optString("force");
            if(VersionCompareUtil.compareVersion(versionNum, IpApplication.getInstance().getAppVersion()) == 1){
                openUpdateDialog(this, objects);
            }
        }else{
            ZjsyApplication.serverVersion = ZjsyApplication.getInstance().getAppVersion();
        }

    }
}
