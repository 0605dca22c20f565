/*
 * Acts as the shared base for the app's screens. onCreate gives each screen an HttpManger whose
 * replies return to mHandler, a loading dialog that cannot be dismissed by the user, registration
 * with IpApplication and NFC dispatch fields. mHandler sorts each reply by msg.what. ZJSY codes go
 * to the four-argument onPostHandle. Negative codes pass straight through. Listed positive codes
 * are unwrapped or parsed, checked by TokenOper, and sent to the onPostHandle overloads that
 * subclasses override, while 2906, 2911 and 2981 stay in onPostHandleBase. That path can open
 * LoginConfirmActivity, or reach openUpdateDialog, whose confirm button asks for storage
 * permission and starts a download service; onStop records when the app has left the foreground.
 */
package com.ixlavik.intelligenceportal;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.activity.login.LoginConfirmActivity;
import com.ixlavik.intelligenceportal.activity.newregister.RegisterNfcActivity;
import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;
import com.ixlavik.intelligenceportal.constants.ConfigMethod;
import com.ixlavik.intelligenceportal.constants.ConstConfig;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.interfaces.ControlcurrentThread;
import com.ixlavik.intelligenceportal.interfaces.CustomDialogListener;
import com.ixlavik.intelligenceportal.model.BaseParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse;
import com.ixlavik.intelligenceportal.model.ParseResponse1;
import com.ixlavik.intelligenceportal.net.HttpManger;
import com.ixlavik.intelligenceportal.services.DownLoadNewAppSer;
import com.ixlavik.intelligenceportal.utils.ErrorTracker;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.view.LoadingDiaolog;
import com.ixlavik.intelligenceportal_demo.util.DataDictionary;
import com.ixlavik.intelligenceportal_extends.TokenOper;
import com.ixlavik.intelligenceportal_extends.authority.AuthorityNetActivity;
import com.ixlavik.intelligenceportal_extends.authority.AuthorityWebView;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.haian.ZjsyApplication;
import com.gardetia.haian.activities.SplashActivity;
import com.gardetia.haian.network.ZjsyParseResponse;
import com.gardetia.haian.utils.NewStatusBarUtil;
import com.gardetia.haian.utils.PermissionUtils;
import com.gardetia.haian.utils.ZjsyNetUtil;
import com.gardetia.haian.views.UpdateDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements ControlcurrentThread so that code starting an AsyncTask can hand it over; the loading
 * dialog's cancel listener later cancels that task.
 */
public class BaseActivity extends AppCompatActivity implements ControlcurrentThread {
    /**
     * These four NFC fields are filled by test() during onCreate. They hold the default adapter
     * (null on a device without NFC), a PendingIntent back to this activity's class, a
     * tech-discovered filter and the IsoDep, NfcV and NfcF tech lists.
     */
    private NfcAdapter mAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    /**
     * This is the last task reported through getControlcurrentThread. It is only cancelled, with
     * interruption allowed, when mPopupDialog is cancelled.
     */
    public AsyncTask currentTask;
    /**
     * The loading dialog is created in onCreate and is public so subclasses can show and hide it
     * around their own requests.
     */
    public Dialog mPopupDialog;
    /**
     * The update dialog is kept here so openUpdateDialog can tell whether one is already showing
     * and avoid stacking a second.
     */
    private UpdateDialog dialog;

    /**
     * Set on every onCreate, so it holds the most recently created BaseActivity or subclass, which
     * need not be the one on screen.
     */
    public static BaseActivity sInstance;
    /**
     * http网络请求
     */
    private HttpManger http;

    /**
     * Stores the task for a later cancel. A new call replaces the previous task without cancelling
     * it.
     */
    @Override
    public void getControlcurrentThread(AsyncTask task) {
        this.currentTask = task;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so subclasses have to call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBar();
        sInstance = this;
        // The three-argument HttpManger gets mHandler for replies and this activity as its
        // ControlcurrentThread.
        http = new HttpManger(BaseActivity.this, mHandler, this);
        // Only subclasses are added to the application's activity list; a plain BaseActivity
        // instance is skipped. onDestroy removes the instance again.
        if (!BaseActivity.class.getName().equals(this.getClass().getName())) {
            IpApplication.getInstance().addActivity(this);
        }
        // Both back-key and outside-touch cancelling are disabled, so the cancel listener below
        // runs only on explicit cancel() calls such as those in onBackPressed and onDestroy.
        mPopupDialog = new LoadingDiaolog(this);// 设置加载中动画
        mPopupDialog.setCancelable(false);// 设置是否可以按退出键退出
        mPopupDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕不退出
        mPopupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                LogUtil.d("BaseActivity", "mPopupDialog.setOnCancelListener");
                // currentTask is null until a task has been reported. cancel(true) may interrupt a
                // background thread that is already running.
                if (null != currentTask) {
                    currentTask.cancel(true);
                }
            }
        });

        // Prepares the NFC fields first, then feeds the launch intent through onNewIntent as if it
        // had arrived later.
        test();
        onNewIntent(getIntent());
    }

    /**
     * 退出登录
     */
    public void logOut(){
        // Sends request 2300 with an empty map. Because 2300 is in none of mHandler's lists, its
        // reply takes the default branch and reaches the four-argument onPostHandle.
        HashMap<String, String> map = new HashMap<String, String>();
        // http is normally set in onCreate. The fallback builds the two-argument HttpManger,
        // without this activity as task holder, for calls made before that.
        if (http == null) {
            http = new HttpManger(BaseActivity.this, mHandler);
        }
        http.httpRequest(2300, map);
    }
    /** 访问路径
     * @param visitPath*/
    public void logUse(String visitPath) {
        // Request 157 carries the visited path and a loginStatus that is "1" only when the
        // real-name state equals "2", and "0" otherwise. A null real-name state would throw on
        // equals.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("visitPath", visitPath);
        String loginStatus = IpApplication.getInstance().getRealNameState().equals("2") ? "1" : "0";
        map.put("loginStatus", loginStatus);
        if (http == null) {
            http = new HttpManger(this, mHandler, this);
        }
        // Code 157 is not listed in mHandler, so the reply goes through the default branch without
        // a message string.
        http.httpRequest(157, map);

    }

    /**
     * Shows the update dialog for a version JSON. It returns true once the object has been
     * handled. It returns false when the splash screen is on top or when any exception is caught.
     * The context argument is only printed.
     */
    public boolean openUpdateDialog(final Context context, final JSONObject obj) {
        try {
            ActivityManager am = (ActivityManager) IpApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            // The limit is Integer.MAX_VALUE and element 0 is the top task. An empty list makes
            // get(0) throw, which the catch below turns into false.
            String topActivityName = am.getRunningTasks(2147483647).get(0).topActivity.getClassName();
            // While the splash screen is on top nothing is shown. The pending version object also
            // stays set, because setNewVersionObj(null) is skipped.
            if (topActivityName.equals(SplashActivity.class.getName())) {
                return false;
            }
            // The dialog appears unless the download progress screen is in front.
            // 安装界面在前台不再弹出提示框
            if (DownloadProgressDialog.getInstance() == null || !(DownloadProgressDialog.getInstance().isOnFront())) {
                // optString yields empty strings for missing keys, so a reply without downloadUrl
                // still opens the dialog.
                final String url = obj.optString("downloadUrl");
                // Stored globally before the check below, so it is updated even when an existing
                // dialog keeps showing.
                ZjsyApplication.serverVersion = obj.optString("versionNum");
                final String versionName = obj.optString("versionName");
                //强制更新 Force
                String isForce = obj.optString("force");
                String upgradeHints = obj.optString("upgradeHints");
                System.out.println("--------------" + context);
                //添加Dialog
                if (dialog==null||!dialog.isShowing()) {
                    dialog = new UpdateDialog(this, isForce, versionName, upgradeHints);
                    dialog.show();
                    // The listener is attached right after show(). Confirm requests permission and
                    // then downloads from url; cancel does nothing here.
                    dialog.setClicklistener(new UpdateDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            setPermission(url);
                        }

                        @Override
                        public void doCancel() {

                        }
                    });

                }
            }
            System.out.println("-----openUpdateDialog---");
            // Clears the pending version object on every path that gets here. That includes the
            // case where the download progress screen is in front and no dialog was shown.
            IpApplication.getInstance().setNewVersionObj(null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requests the storage permission group through XXPermissions. The download starts on any
     * hasPermission callback, whatever its isAll flag says.
     */
    private void setPermission(String url) {
        XXPermissions.with(BaseActivity.this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> permission, boolean isAll) {
                        try {
                            // The service receives the url as the "url" extra, and the progress
                            // screen is opened right after it.
                            Intent DownLoadintent = new Intent(BaseActivity.this, DownLoadNewAppSer.class);
                            DownLoadintent.putExtra("url", url);
                            startService(DownLoadintent);
                            Intent intent = new Intent(BaseActivity.this,
                                    DownloadProgressDialog.class);
                            startActivity(intent);
                            // overridePendingTransition has to follow startActivity to apply the
                            // fade to that transition.
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void noPermission(List<String> permission, boolean isAll) {
                        // When the second callback flag is true, a fixed toast asks the user to
                        // grant the permission by hand. Otherwise PermissionUtils shows a toast
                        // for the denied list.
                        if (isAll) {
                            Toast.makeText(BaseActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                        }else {
                            PermissionUtils.showPermissionDeniedToast(BaseActivity.this, permission);
                        }
                    }
                });
    }


    // 登录状态判断。
    public void checkLogin() {
        // Uses the http set in onCreate, with no null fallback. The 2906 reply is handled in
        // onPostHandleBase.
        HashMap<String, String> map = new HashMap<String, String>();
        http.httpRequest(2906, map);
    }

    // 检查应用更新
    public void checkUpdateApp() {
        // The 2911 reply body goes straight to checkVersion.
        HashMap<String, String> map = new HashMap<String, String>();
        http.httpRequest(2911, map);
    }

    // 查询版本信息
    public void checkUpdateAppByAllQueryConfig() {
        // Each lookup builds a fresh DataDictionary for one of the four stored update ids sent
        // with request 2981.
        System.out.println("----checkUpdateAppByAllQueryConfig--base-");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("guideUpId", DataDictionary.newInstance(this).getDataDictionary("guideUpId"));
        map.put("configUpId", DataDictionary.newInstance(this).getDataDictionary("configUpId"));
        map.put("versionUpId", DataDictionary.newInstance(this).getDataDictionary("versionUpId"));
        map.put("plugUpId", DataDictionary.newInstance(this).getDataDictionary("plugUpId"));
        http.httpRequest(2981, map);
    }

    /**
     * Receives only codes 2906, 2911 and 2981 from mHandler. Only the success branch acts, so
     * failure codes end here.
     */
    private void onPostHandleBase(int requestType, Object obj, boolean success,
                                  int errorCode) {
        if (success == true) {
            switch (requestType) {
                case 2906:// 检查登录状态
                    // obj is the parsed body cast to JSONObject. isMatch "1" opens
                    // LoginConfirmActivity, while "0" or any other value leaves the screen as it
                    // is.
                    JSONObject jobj = (JSONObject) obj;
                    String isMatch = jobj.optString("isMatch");
                    if (isMatch.equals("0")) {
                        // 不做处理
                    } else if (isMatch.equals("1")) {
                        Intent intentLoginConfirm = new Intent(BaseActivity.this, LoginConfirmActivity.class);
                        startActivity(intentLoginConfirm);
                    }
                    break;
                case 2911:// 检查更新
                    checkVersion(obj);
                    break;
                // Saves the whole reply as configuration, then runs the same version check as 2911
                // on the JSON returned by getVersionCt.
                case 2981:// 查询更新
                    // 配置信息
                    ConfigMethod.getInstance(BaseActivity.this).saveConfig(obj);
                    // 应用更新
                    JSONObject currentVersion = ConstConfig.getInstance().getVersionCt(BaseActivity.this);
                    checkVersion(currentVersion);
                    break;
            }
        }
    }

    /**
     * Only curVersion decides the result. It is read as a double, stored in
     * IpApplication.serverVersionCode and compared with IpApplication.versionCode. For example,
     * local 3 and server 3.1 open the dialog, while equal values or a missing curVersion do not:
     * optDouble gives NaN, and any comparison with NaN is false.
     */
    private void checkVersion(Object obj) {
        // A body that is not a JSONObject throws ClassCastException. The outer catch in mHandler
        // then reports it.
        JSONObject jobj = (JSONObject) obj;
        jobj.optString("downloadpath");
        double serverVersion = jobj.optDouble("curVersion");
        jobj.optString("versionName");
        IpApplication.serverVersionCode = serverVersion;
        jobj.optString("remark");
        jobj.optString("upgradeFlag");
        if (IpApplication.versionCode < serverVersion) {
            openUpdateDialog(BaseActivity.this, jobj);
        }
    }

    /**
     * Hook for the first list and the default branch. Success carries status 0; failure carries
     * retStatus, or -10001 for a missing body or parse error. Negative codes also arrive here,
     * with -20001 when obj is null.
     */
    protected void onPostHandle(int requestType, Object obj,
                                boolean success, int errorCode) {

    }

    /**
     * Hook for the second and third lists, which also pass the header's retMessage. After a parse
     * failure the message is an empty string.
     */
    protected void onPostHandle(int requestType, Object obj,
                                boolean success, int errorCode, String message) {

    }

    /**
     * ZJSY的请求回调方法，在子类中重写
     *
     * @param requestCode 接口请求码
     * @param response    http响应
     * @param code        模块返回码
     * @param msg
     */
    protected void onPostHandle(int requestCode, Object response, int code, String msg) {
        //子类重写
    }

    /**
     * Each time the window regains focus, the content root's tap handler is set again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideKeyBoard();
        }
    }

    /**
     * Nothing is hidden right away. The first child of the content view is made non-focusable and
     * given a click listener that hides the soft keyboard, which replaces any click listener it
     * already had.
     */
    private void hideKeyBoard() {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        if (viewGroup == null) {
            return;
        }
        // Only the first child receives the listener. That is the view set through setContentView,
        // when one was set.
        View child = viewGroup.getChildAt(0);
        if (child == null) {
            return;
        }
        child.setFocusable(false);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hideSoftInputFromWindow needs a window token, so it runs only when the input
                    // method is active and a view has focus. HIDE_NOT_ALWAYS leaves a keyboard
                    // that was explicitly forced open.
                    if (imm.isActive() && getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        // super runs first, so the activity may already be finishing when the loading dialog is
        // cancelled. Cancelling also fires the listener that cancels currentTask.
        super.onBackPressed();
        if (null != mPopupDialog && mPopupDialog.isShowing()) {// Dialog
            mPopupDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling, rather than only dismissing, fires the listener that stops currentTask
        // before the window goes away.
        if (null != mPopupDialog && mPopupDialog.isShowing()) {// Dialog
            mPopupDialog.cancel();
            mPopupDialog.dismiss();
        }
        // Matches the addActivity call in onCreate. For a plain BaseActivity it is asked to remove
        // an instance that was never added.
        IpApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * handleMessage is empty, so messages sent here are dropped unless a subclass assigns a
     * different handler to this field.
     */
    protected Handler longClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }

    };

    /**
     * Created during field initialisation, so it is bound to the main thread's Looper, and every
     * hook below runs on that thread.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // ZJSY codes skip everything below. A message whose obj is not a ZjsyParseResponse is
            // dropped without a callback.
            if(ZjsyNetUtil.isZjsyRequest(msg.what)){//判断是否是ZJSY接口请求
                if(msg.obj instanceof ZjsyParseResponse){
                    ZjsyParseResponse parseResponse = (ZjsyParseResponse) msg.obj;
                    onPostHandle(msg.what,parseResponse,parseResponse.getCode(),parseResponse.getMsg());
                }
               return;
            }
            // Negative codes skip parsing and token checks. obj is forwarded as is with success
            // true, or with -20001 when it is null.
            if (msg.what < 0) {
                if (msg.obj != null) {
                    onPostHandle(msg.what, msg.obj, true, 0);
                } else {
                    // 返回参数异常
                    onPostHandle(msg.what, msg.obj, false, -20001);
                }
            } else {
                try {
                    // Only code 2623 is filtered by user. If a reply tagged with user A arrives
                    // after a switch to user B, the method returns and no hook runs. A missing
                    // userid skips the filter.
                    Bundle mybundle = msg.getData();
                    String myurser = mybundle.getString("userid");
                    // fromcache is read here only for logging; each branch below reads it again
                    // from getData().
                    boolean fromnet = mybundle.getBoolean("fromcache");
                    System.out.println("-------fromnet-------:" + fromnet);
                    // 应答不属于当前用户时不处理
                    if (msg.what == 2623 && myurser != null
                            && !myurser.equals(IpApplication.getInstance().getUserId_2())) {
                        System.out.println("-------notcurrentuser-------last:" + myurser + "cur:" + IpApplication.getInstance().getUserId_2());
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 正常返回
                try {
                    switch (msg.what) {
                        // 已解析的应答，只回调返回码
                        case 1: case 2: case 3: case 4: case 5: case 7: case 9: case 10:
                        case 12: case 13: case 14: case 15: case 16: case 17: case 18:
                        case 20: case 21: case 22: case 23: case 24: case 25:
                        case 32: case 33: case 49: case 66:
                        case 103: case 106: case 107: case 108: case 109: case 110: case 111:
                        case 118: case 119: case 122: case 123: case 124: case 125:
                        case 127: case 128: case 129: case 130:
                        case 135: case 136: case 137: case 138: case 139: case 140: case 141:
                        case 144: case 145: case 146: case 151: case 152: case 153: case 156:
                        case 220: case 275: case 276: case 277: case 278: case 279: case 280:
                        case 288: case 289: case 290: case 294: case 295:
                        case 305: case 306: case 308: case 509: case 513: case 800:
                        case 1024: case 2048: case 2810: case 2908:
                        case 2922: case 2923: case 2924: case 2927: case 2928:
                        case 2937: case 2938: case 2940: case 2942: case 2943: case 2944: case 2973:
                        case 4097: case 4098: case 4099: case 4100: case 4101: case 4102: case 4103:
                        case 4104: case 4105: case 4112: case 4113: case 4114: case 4131:
                        case 4352: case 4353: case 8000:
                        case 1000000: case 1000001: case 1000002: case 1000003: case 1000008: {
                            if (msg.obj != null) {
                                LogUtil.d("requestType-BaseActivity",msg.what+"  "+IpApplication.getInstance().getUserId_2());
                                ParseResponse1 response = (ParseResponse1) msg.obj;
                                int retStatus = response.getHeader().getRetStatus();
                                // When checkTokenValid returns true, the message is consumed here
                                // and no onPostHandle runs for it.
                                if(TokenOper.getInstnce(BaseActivity.this, mHandler,msg.what).checkTokenValid(retStatus, "", msg.getData().getBoolean("fromcache")))
                                    return;
                                // For example, retStatus 0 gives (code, body, true, 0), and
                                // retStatus 5 gives (code, body, false, 5).
                                if(retStatus == 0)
                                    onPostHandle(msg.what, response.getBody(), true, 0);
                                else
                                    onPostHandle(msg.what, response.getBody(), false, retStatus);
                            } else {
                                // With no reply object, the code's token-map entry is removed only
                                // for non-cached replies. The hook then gets -10001 with an empty
                                // body.
                                if(!msg.getData().getBoolean("fromcache"))
                                    IpApplication.getInstance().getTokenMap().remove(msg.what);
                                onPostHandle(msg.what, "", false, -10001);
                            }
                        }
                        break;
                        // 需要解析的应答，回调返回码和返回信息
                        case 65: case 105: case 112: case 272: case 274:
                        case 291: case 292: case 297:
                        case 500: case 501: case 502: case 503: case 504: case 505: case 506:
                        case 2305: case 2602: case 2610: case 2611: case 2614: case 2615:
                        case 2617: case 2618: case 2619: case 2620: case 2621:
                        case 2702: case 2704: case 2705: case 2707: case 2708: case 2709:
                        case 2710: case 2711: case 2712: case 2803: case 2814: case 2816:
                        case 2818: case 2819: case 2822: case 2823:
                        case 2901: case 2902: case 2905: case 2909: case 2912: case 2920:
                        case 2931: case 2932: case 2941: case 2948: case 2950: case 2953:
                        case 2954: case 2957: case 2958: case 2961: case 2962: case 2963:
                        case 2964: case 2965: case 2971: case 2972: case 2990: case 2991:
                        case 2994: case 2995: case 2996: case 2997: case 2998:
                        case 7775: case 88888: {
                            // These codes arrive raw and are parsed here by BaseParseResponse.
                            // Both the status and the header's retMessage go to the five-argument
                            // hook.
                            BaseParseResponse parseResponse = new BaseParseResponse();
                            ParseResponse response;
                            int retStatus;
                            String retMsg;
                            try {
                                LogUtil.d("sdfsf", "mHandler msg.obj=" + msg.obj);
                                LogUtil.d("requestType-BaseActivity",msg.what+"  "+IpApplication.getInstance().getUserId_2());

                                response = parseResponse
                                        .parseResponse(msg.obj);
                                retStatus = response.getHeader().getRetStatus();
                                retMsg = response.getHeader().getRetMessage();
                                if(TokenOper.getInstnce(BaseActivity.this, mHandler,msg.what).checkTokenValid(retStatus, retMsg, msg.getData().getBoolean("fromcache")))
                                    return;
                            } catch (Exception e) {
                                // A parse error is reported to ErrorTracker with the request code
                                // before the -10001 callback. The break is required because
                                // response and retStatus are unassigned on this path.
                                String request = "parse erro in activity request:" + msg.what;
                                ErrorTracker.e(e, BaseActivity.class, request);
                                if(!msg.getData().getBoolean("fromcache"))
                                    IpApplication.getInstance().getTokenMap().remove(msg.what);
                                onPostHandle(msg.what, "", false, -10001, "");
                                e.printStackTrace();
                                break;
                            }
                            if(retStatus == 0)
                                onPostHandle(msg.what, response.getBody(), true, 0, retMsg);
                            else
                                onPostHandle(msg.what, response.getBody(), false, retStatus, retMsg);
                        }
                        break;
                        // 已解析的应答，回调返回码和返回信息
                        case 133: case 134:
                        case 1500: case 1501: case 1502: case 1503: case 1504:
                        case 2600: case 2601: case 2603: case 2604: case 2605: case 2606:
                        case 2607: case 2608: case 2609: case 2612: case 2613:
                        case 2622: case 2623: case 2624: case 2625: case 2626: case 2627:
                        case 2628: case 2629: case 2630: case 2703:
                        case 2811: case 2812: case 2813: case 2820: case 2903:
                        case 2929: case 2930: case 2933: case 2946: case 2947: case 2949:
                        case 2952: case 2955: case 2956: case 2960:
                        case 7777: case 7778: case 7779: case 100001: case 100002: {
                            // In this list obj is cast to ParseResponse1 inside the try. A wrong
                            // type or missing header therefore becomes a -10001 failure with an
                            // empty message instead of reaching the outer catch.
                            new BaseParseResponse();
                            ParseResponse1 response;
                            int retStatus;
                            String retMsg;
                            try {
                                LogUtil.d("sdfsf", "mHandler msg.obj=" + msg.obj);
                                LogUtil.d("requestType-BaseActivity",msg.what+"  "+IpApplication.getInstance().getUserId_2());
                                response = (ParseResponse1) msg.obj;
                                retStatus = response.getHeader().getRetStatus();
                                retMsg = response.getHeader().getRetMessage();
                                if(TokenOper.getInstnce(BaseActivity.this, mHandler,msg.what).checkTokenValid(retStatus, retMsg, msg.getData().getBoolean("fromcache")))
                                    return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if(!msg.getData().getBoolean("fromcache"))
                                    IpApplication.getInstance().getTokenMap().remove(msg.what);
                                onPostHandle(msg.what, "", false, -10001,"");
                                break;
                            }
                            if(retStatus == 0)
                                onPostHandle(msg.what, response.getBody(), true, 0, retMsg);
                            else
                                onPostHandle(msg.what, response.getBody(), false, retStatus, retMsg);
                        }
                        break;
                        // 本类自行处理的请求
                        case 2906:
                        case 2911:
                        case 2981: {
                            ParseResponse response;
                            int retStatus;
                            try {
                                BaseParseResponse parseResponse = new BaseParseResponse();
                                LogUtil.d("sdfsf", "mHandler msg.obj=" + msg.obj);
                                LogUtil.d("requestType-BaseActivity",msg.what+"  "+IpApplication.getInstance().getUserId_2());

                                response = parseResponse
                                        .parseResponse(msg.obj);
                                retStatus = response.getHeader().getRetStatus();
                                if(TokenOper.getInstnce(BaseActivity.this, mHandler,msg.what).checkTokenValid(retStatus, "", msg.getData().getBoolean("fromcache")))
                                    return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if(!msg.getData().getBoolean("fromcache"))
                                    IpApplication.getInstance().getTokenMap().remove(msg.what);
                                onPostHandleBase(msg.what, "", false, -10001);
                                break;
                            }
                            if(retStatus == 0)
                                onPostHandleBase(msg.what, response.getBody(), true, 0);
                            else
                                onPostHandleBase(msg.what, response.getBody(), false, retStatus);
                        }
                        break;
                        // Any code not listed above, such as 2300 from logOut or 157 from logUse,
                        // is parsed raw. It goes to the four-argument hook without a message.
                        default: {
                            BaseParseResponse parseResponse = new BaseParseResponse();
                            ParseResponse response;
                            int retStatus;
                            try {
                                LogUtil.d("sdfsf", "mHandler msg.obj=" + msg.obj);
                                LogUtil.d("requestType-BaseActivity",msg.what+"  "+IpApplication.getInstance().getUserId_2());

                                response = parseResponse
                                        .parseResponse(msg.obj);
                                retStatus = response.getHeader().getRetStatus();
                                if(TokenOper.getInstnce(BaseActivity.this, mHandler,msg.what).checkTokenValid(retStatus, "", msg.getData().getBoolean("fromcache")))
                                    return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if(!msg.getData().getBoolean("fromcache"))
                                    IpApplication.getInstance().getTokenMap().remove(msg.what);
                                onPostHandle(msg.what, "", false, -10001);
                                break;
                            }
                            if(retStatus == 0)
                                onPostHandle(msg.what, response.getBody(), true, 0);
                            else
                                onPostHandle(msg.what, response.getBody(), false, retStatus);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorTracker.e_crash(e, IpApplication.getInstance(),"BaseActivity Parse OBJ:"+msg.obj);
                }
            }

        }
    };

    /**
     * 应用切到后台时记录状态
     */
    @Override
    protected void onStop() {
        // Acts only when no foreground process of this package remains. It then records a toBack
        // entry and sets ConstRegister.isActivityBack. IpApplication.isBack is also set unless
        // ConstRegister.isShowGrid is true. Nothing here resets these flags.
        super.onStop();
        if(!isAppOnForeground()){
            //当前进入后台
            System.out.println("----updateLocSpan---onStop----");
            RecordManager.getInstance(getApplicationContext()).addRecord("toBack", "", "");
            ConstRegister.isActivityBack = true;
            if(!ConstRegister.isShowGrid){
                IpApplication.isBack = true;
            }
        }
    }
    /**
     * Returns true only if a running process whose name equals the package name exactly has
     * IMPORTANCE_FOREGROUND. A null list or no match gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    //当前界面是否不是授权界面
    private boolean isNotAuthorityActivity(){
        // True for any activity that is neither an AuthorityNetActivity nor an AuthorityWebView,
        // including their subclasses.
        return !(this instanceof AuthorityNetActivity) && !(this instanceof AuthorityWebView);
    }

    /**
     * Called from onCreate before any content is set. Subclasses can override it; here the colour
     * is zjsy_maincolor_blue with 0 as the last argument.
     */
    protected void setStatusBar(){
        NewStatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.zjsy_maincolor_blue),0);
    }



    /**
     * Fills the NFC fields. The PendingIntent reopens this activity's own class with
     * FLAG_ACTIVITY_SINGLE_TOP, so a running top instance gets the intent in onNewIntent. The
     * filter is tech-discovered for any MIME type.
     */
    private void test() {
        mAdapter = NfcAdapter.getDefaultAdapter(this);

        // Create a generic PendingIntent that will be deliver to this activity.
        // The NFC stack
        // will fill in the intent with the details of the discovered tag before
        // delivering to
        // this activity.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // Setup an intent filter for all MIME based dispatches
        IntentFilter ndef = new IntentFilter(
                NfcAdapter.ACTION_TECH_DISCOVERED);
        try {
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
        mFilters = new IntentFilter[]{ndef, };

        // Each inner array is a separate list, so a tag matches when it supports IsoDep, NfcV or
        // NfcF alone.
        mTechLists = new String[][]{new String[]{IsoDep.class.getName()},
                new String[]{NfcV.class.getName()},
                new String[]{NfcF.class.getName()}};
    }

    /**
     * onCreate also calls this with the launch intent. No setIntent call is made, so getIntent()
     * keeps returning the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Asks whether to leave the current account. On OK it clears the user id, sets
     * ConstRegister.isLogin to false, opens RegisterNfcActivity with the Tag as the "tag" extra,
     * then dismisses. No listener is set for the cancel button here.
     */
    private void exitDialog(final Tag tag) {
        final ConfirmTipDialog dialog = ConfirmTipDialog.newInstance("提示", "不是当前帐户，是否退出？", "取 消", getResources().getString(R.string.exit_ok));
        dialog.show(getSupportFragmentManager(), "");
        dialog.setOkListener(new CustomDialogListener() {
            @Override
            public void Onclick() {
                IpApplication.getInstance().setUserId("");
                ConstRegister.isLogin = false;
                Intent intent = new Intent(BaseActivity.this, RegisterNfcActivity.class);
                intent.putExtra("tag", tag);
                startActivity(intent);//退出
                dialog.dismiss();
            }
        });
    }
}
