/*
 * Finds the companion apps installed on the device, launches them with session data from
 * IpApplication, or downloads their APK and hands it to the system installer. getAllPlugins
 * rebuilds the shared IpApplication.plugins list from PackageManager, and isExistPlug only
 * searches that list, so it must be refreshed before setPlug or setPlugForFakePlug can see an
 * installed plugin. setPlug compares the installed versionCode with the PlugVersion that
 * PlugUtil.versionMap holds under the plugin tag, then launches, offers an update or offers an
 * install. Confirming the dialog calls startDownload, whose background Task streams the file to
 * internal storage, reports to cityHandler and then fires the install intent.
 */
package com.ixlavik.intelligenceportal.utils.plug;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;
import com.ixlavik.intelligenceportal.constants.ConstRegister;
import com.ixlavik.intelligenceportal.interfaces.CustomDialogListener;
import com.ixlavik.intelligenceportal.model.city.plug.PlugVersion;
import com.ixlavik.intelligenceportal.model.city.plug.PluginBean;
import com.ixlavik.intelligenceportal.model.family.HomeEntity;
import com.ixlavik.intelligenceportal.utils.FamilyUtil;
import com.ixlavik.intelligenceportal.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 安装或启动插件工具类
 * 
 */
public class InstallPlugUtil {
    /**
     * Read only by setPlug for the family video action: when the first home has a monitor status
     * above zero, the launch goes to the index activity instead.
     */
    private List<HomeEntity> homes;
    public List<HomeEntity> getHomes() {
		return homes;
	}

	public void setHomes(List<HomeEntity> homes) {
		this.homes = homes;
	}
	/** 视频监控 **/
    public static final String FAMILY_VIDEO_ACTION = "com.ixlavik.intelligenceportal.video";
    public static final String FAMILY_VIDEO_PACKAGE = "com.ixlavik.intelligenceportal.video";
    /**
     * Replaces the launch action in setPlug when the first home in homes already has monitoring
     * enabled.
     */
    public static final String FAMILY_VIDEO_INDEX_ACTION = "com.ixlavik.intelligenceportal.video.IndexActivity";
    /**
     * Tags like this one are the keys into PlugUtil.versionMap.
     */
    public static final String FAMILY_VIDEO_TAG = "vm";
    public static final String FAMILY_VIDEO_APPNAME = "VideoMonitor";

    /** 工作圈 **/
    public static final String GZQ_ACTIVITY = "cn.changxinsoft.workgroup.RtxActivity";
    public static final String GZQ_MSG_ACTIVITY = "cn.changxinsoft.workgroup.RtxActivity";
    static {
        // Static blocks run in textual order when the class loads and call
        // IpApplication.getInstance(), so the application object must exist first. Assigning
        // GZQ_PKG above its declaration is legal, and because that declaration has no initializer
        // the value set here is kept.
        if (IpApplication.getInstance().isGaoChun()) {// 高淳工作圈换包名
            GZQ_PKG = "cn.changxinsoft.workgroupgaochun";
        } else {
            GZQ_PKG = "cn.changxinsoft.workgroup";
        }
    }

    public static String GZQ_PKG;

    public static String GZQ_FILENAME;
    static {
        if (IpApplication.getInstance().isGaoChun()) {// 高淳工作圈换包名
            GZQ_FILENAME = "gongzuoquanGAOCHUN.apk";
        } else {
            GZQ_FILENAME = "gongzuoquan.apk";
        }
    }

    /** 智慧交通 **/
    public static final String ZHJT_ACTION = "njits.ejt.launchinterface";
    public static final String ZHJT_PACKAGE = "com.njits.ejt";
    public static final String ZHJT_TAG = "ejt";
    public static final String ZHJT_APPNAME = "ejt";

    /** 儿童医院 **/
    public static final String CHILDHOSPITAL_ACTIVITY = "com.nj.childhospital.ui.CHMainActivity";
    /**
     * Both fields get their build-specific value from the two static blocks below.
     */
    public static String CHILDHOSPITAL_PKG;
    public static String CHILDHOSPITAL_FILENAME;
    static {
        if (IpApplication.getInstance().isGaoChun()) {// 高淳儿童医院换包名
            CHILDHOSPITAL_PKG = "com.njgc.childhospital";
        } else {
            CHILDHOSPITAL_PKG = "com.nj.childhospital";
        }
    }

    static {
        if (IpApplication.getInstance().isGaoChun()) {// 高淳儿童医院换包名
            CHILDHOSPITAL_FILENAME = "NJGCHospital.apk";
        } else {
            CHILDHOSPITAL_FILENAME = "njhospital.apk";
        }
    }

    /**
     * Asset subfolder that holds the versions.properties file read by isAvilible.
     */
    public static final String EXAPPPATH = "externalapp";

    /** 虚拟插件 **/
    public static final String CITY_3D_ACTION = "com.softwareexpo3d";
    public static final String CITY_3D_APPNAME = "Portal3dNav_Apkplug";
    public static final String CITY_3D_PACKAGE = "com.softwareexpo3d";
    public static final String CITY_3D_TAG = "pd";

    public static final String CITY_3DCG_ACTION = "com.th.YOG3DNavi_Plugin";
    public static final String CITY_3DCG_APPNAME = "YOG3DNavi_Android_Plugin";
    public static final String CITY_3DCG_PACKAGE = "com.th.YOG3DNavi_Plugin";
    public static final String CITY_3DCG_TAG = "ypd";

    // 农家乐
    public static final String CITY_NONGJIALE_ACTION = "com.jshx.mynj";
    public static final String CITY_NONGJIALE_APPNAME = "NJL";
    public static final String CITY_NONGJIALE_PACKAGE = "com.jshx.mynj";
    public static final String CITY_NONGJIALE_TAG = "njl";

    public static final String QINGAO_ACTION = "com.ixlavik.bodybuilding.activity.login.IntentActivity";
    public static final String QINGAO_APPNAME = "Bodybuilding";
    public static final String QINGAO_PACKAGE = "com.ixlavik.bodybuilding";
    public static final String QINGAO_TAG = "qasx";

    public static final String QAGW_ACTION = "com.gfound.oyplatform.app.ProjOnline";
    public static final String QAGW_APPNAME ="YOGProj";
    public static final String QAGW_PACKAGE ="com.gfound.oyplatform.app";
    public static final String QAGW_TAG = "qagw";
    
    //高淳城管综合监控
    public static final String SITE_MONITOR_ACTION = "com.cstor.test.ParkingActivity";
    public static String SITE_MONITOR_PACKAGE;
    public static final String SITE_MONITOR_APPNAME = "SiteMonitor";
    public static final String SITE_MONITOR_TAG = "sm";
    static {
        // The GaoChun and PuKou builds get the same package; only other builds get the default.
        // getAllPlugins and setPlug both match against this value.
        if(IpApplication.getInstance().isGaoChun()){
            SITE_MONITOR_PACKAGE = "com.ixlavik.intelligenceportal_gaochun.sitemonitor";
        }else if(IpApplication.getInstance().isPuKou()){
            SITE_MONITOR_PACKAGE = "com.ixlavik.intelligenceportal_gaochun.sitemonitor";
        }else{
            SITE_MONITOR_PACKAGE = "com.ixlavik.intelligenceportal.sitemonitor";
        }
    }

    static PackageManager pm;

    /**
     * The context is used to show dialogs, start activities, locate the files directory and show
     * toasts, both here and in Task and cityHandler.
     */
    public InstallPlugUtil(Context c) {
        this.context = c;
    }

    private Context context;

    /**
     * The callback returns false, so any message falls through to Handler.handleMessage, which
     * does nothing by default.
     */
    private static Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    /**
     * 获取所有插件
     */
    public static List<PluginBean> getAllPlugins(PackageManager pm) {
        System.out.println("--getallplugins---");
        try {
            // Flag 0 asks only for basic package data. The shared list is cleared first so it
            // holds just this scan, and the method returns that same static list rather than a new
            // one.
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            IpApplication.plugins.clear();
            for (PackageInfo packageInfo : packageInfos) {
                String packageName = packageInfo.packageName;
                // Because && binds tighter than ||, a package qualifies if it shares the user id
                // "com.ixlavik.intelligence" and is not the host app, or if it equals any of the
                // eight listed package names, whatever its user id.
                if ("com.ixlavik.intelligence".equals(packageInfo.sharedUserId)
                        && !IpApplication.getInstance().getPackageName().equals(packageName)
                        || packageName.equals(InstallPlugUtil.CITY_3D_PACKAGE)
                        || packageName.equals(InstallPlugUtil.CITY_NONGJIALE_PACKAGE)
                        || packageName.equals(InstallPlugUtil.SITE_MONITOR_PACKAGE)
                        || packageName.equals(InstallPlugUtil.FAMILY_VIDEO_PACKAGE)
                        || packageName.equals(InstallPlugUtil.QINGAO_PACKAGE)
                        || packageName.equals(InstallPlugUtil.CITY_3DCG_PACKAGE)
                        || packageName.equals(InstallPlugUtil.QAGW_PACKAGE)
                        || packageName.equals(InstallPlugUtil.ZHJT_PACKAGE)) {
                    String name = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
                    // setPlug compares this versionCode with the server's curVersion to decide
                    // whether to offer an update.
                    int version = packageInfo.versionCode;
                    String versionName = packageInfo.versionName;

                    PluginBean pb = new PluginBean();
                    pb.setVersionName(versionName);
                    pb.setLabel(name);
                    pb.setPakageName(packageName);
                    pb.setVersion(version);

                    IpApplication.plugins.add(pb);
                }
            }
        } catch (Exception e) {
            // Any failure, including one thrown partway through the loop, becomes an unchecked
            // exception, and the shared list may be left partly filled.
            throw new RuntimeException("Package manager has died", e);
        }
        return IpApplication.plugins;
    }

    /**
     * 是否是已经安装的插件,是着返回plug的bean，否着为null
     */
    public PluginBean isExistPlug(String pakageName) {
        PluginBean bean = null;
        // Linear scan that returns the first bean with an equal package name. It returns null when
        // nothing matches, including when the list is empty because getAllPlugins has not run yet.
        int size = IpApplication.plugins.size();
        for (int i = 0; i < size; i++) {
            if (IpApplication.plugins.get(i).getPakageName().equals(pakageName)) {
                bean = IpApplication.plugins.get(i);
                break;
            }
        }
        return bean;

    }

    /**
     * @param action
     *            动作
     * @param type
     *            类别（0代表下载 1 代表卸载 2代表更新）
     * @param serviceMedicalUrl
     *            下载地址
     * @param apkName
     *            apk名
     * @param tag
     *            插件标识
     * @param gm
     *            FragmentManager
     */
    public void showModuleDialog(final String action, final int type, final String serviceMedicalUrl,
            final String apkName, String tag, FragmentManager gm) {

        // The message depends on type: 0 asks to install, 1 to uninstall, 2 to update, and any
        // other value gives empty text.
        final ConfirmTipDialog dialog = ConfirmTipDialog
                .newInstance(
                        "提示",
                        type == 0 ? "是否确认安装？" : (1 == type ? "是否确认卸载？" : (2 == type ? "有最新版本, 是否更新？" : "")), "取 消",
                        context.getResources().getString(R.string.exit_ok));
        dialog.show(gm, "");

        dialog.setOkListener(new CustomDialogListener() {
            public void Onclick() {

                // Only types 0 and 2 start a download, so OK on an uninstall dialog does nothing
                // here. Spaces become %20 because HttpGet(String) parses the text as a URI and
                // throws on a raw space.
                if (type == 0 || 2 == type) {
                    startDownload(serviceMedicalUrl.replaceAll(" ", "%20"), apkName);

                }

            }
        });

        dialog.setCancelListener(new CustomDialogListener() {
            public void Onclick() {

                dialog.dismiss();
            }
        });

    }

    /**
     * Opens the progress screen and then starts the background task, which reports back through
     * cityHandler to DownloadProgressDialog.getInstance(). On current Android versions execute()
     * uses a serial executor, so two downloads run one after the other.
     */
    public void startDownload(String serviceMedicalUrl, String apkName) {

        context.startActivity(new Intent(context, DownloadProgressDialog.class));
        new Task(apkName, serviceMedicalUrl).execute();

    }

    /**
     * Inner class, so it uses the enclosing instance's context and cityHandler. The execute()
     * parameters and the result are unused, and all UI work goes through cityHandler.
     */
    public class Task extends AsyncTask<Object, Object, Object> {
        String apkName;
        String url;

        public Task(String apkName, String serviceMedicalUrl) {
            this.apkName = apkName;
            this.url = serviceMedicalUrl;
        }

        @Override
        protected Object doInBackground(Object... params) {
            HttpClient hc = new DefaultHttpClient();
            HttpParams httpParams = hc.getParams();
            // Sets three separate 60-second limits: opening the connection, waiting between reads
            // on the socket, and getting a connection from the pool.
            HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000); // 连接超时
            HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000); // 读取超时
            ConnManagerParams.setTimeout(httpParams, 60 * 1000); // 获取连接超时

            HttpGet get = new HttpGet(url);

            HttpResponse response;

            FileOutputStream outStream = null;

            InputStream is = null;

            try {
                response = hc.execute(get);
                HttpEntity entity = response.getEntity();

                // getContentLength returns -1 when the server sends no length, and the progress
                // total then becomes -1 / 1024 = 0 in integer division.
                long length = entity.getContentLength(); // 获取文件大小

                LogUtil.i("DownLoadNewAppSer", "length is " + length);

                is = entity.getContent();// 获取流

                // The APK goes into the app's internal files directory under apkName, replacing
                // any earlier file with that name.
                File file = new File(context.getFilesDir(), apkName);

                if (is != null) {
                    outStream = new FileOutputStream(file);

                    int len = -1;

                    byte[] buftemp = new byte[2048];

                    int allLoadCount = 0;

                    long oldTime = System.currentTimeMillis();

                    while ((len = is.read(buftemp)) != -1) {
                        long newTime = System.currentTimeMillis();

                        outStream.write(buftemp, 0, len);

                        allLoadCount += len;

                        // Progress is reported at most about once a second, so a download that
                        // finishes within the first second sends no progress message. For example,
                        // 300,000 bytes after 1.2 s gives arg1 = 292 KB, and a 5,242,880-byte file
                        // gives arg2 = 5120.
                        if (newTime - oldTime > 1000) {

                            // obtainMessage reuses a pooled Message that is bound to cityHandler,
                            // so sendToTarget delivers it on cityHandler's thread rather than this
                            // background thread.
                            Message msg = cityHandler.obtainMessage();
                            msg.what = 1;
                            msg.arg1 = allLoadCount / 1024;
                            msg.arg2 = (int) (length / 1024);

                            msg.sendToTarget();

                            oldTime = newTime;
                        }

                    }
                }
                outStream.flush();
                if (null != outStream) {

                    // The stream is closed before the installer starts so all bytes are on disk.
                    // The finally block closes it again, which FileOutputStream tolerates.
                    outStream.close();
                }

                try {
                	ConstRegister.isShowGrid = true;

                	InstallPlugUtil.chmod("644", file.getAbsolutePath());

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(context, "com.gardetia.haian.fileprovider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.parse("file://" + file.getAbsolutePath());
                    }
                    // The APK MIME type routes the VIEW intent to the system package installer.
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");

                    context.startActivity(intent);

                } catch (Exception e) {
                    // A failure to launch the installer shows a toast through code 6, but the code
                    // 2 sent next still closes the progress dialog.
                    cityHandler.sendEmptyMessage(6);
                    e.printStackTrace();
                }

                cityHandler.sendEmptyMessage(2);

            } catch (Exception e) {

                // Network or write failures send code 3, which closes the progress dialog and
                // shows a failure toast.
                cityHandler.sendEmptyMessage(3);
                e.printStackTrace();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every outcome so the client's connections are released.
                hc.getConnectionManager().shutdown();
            }

            return null;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * InstallPlugUtil must be created on the main thread or another Looper thread. Code 1 carries
     * downloaded KB in arg1 and total KB in arg2, 2 means done, 3 means download failure and 6
     * means install-launch failure.
     */
    private Handler cityHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                DownloadProgressDialog.getInstance().updateProgress(msg.arg1, msg.arg2);
                break;

            case 2:
                DownloadProgressDialog.getInstance().closseProgressDialog();

                break;

            case 3:
                DownloadProgressDialog.getInstance().closseProgressDialog();

                Toast.makeText(context, "插件下载失败", Toast.LENGTH_SHORT).show();
                break;

            case 4:

                Toast.makeText(context, "插件下载成功", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(context, "插件下载成功", Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(context, "插件下载失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        };
    };

    /*
     * 修改权限
     */
    public static void chmod(String permission, String path) {
        try {
            // The single command string is split on whitespace by Runtime.exec.
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            // The returned Process is discarded, so the exit code is not checked and the call does
            // not wait for chmod to finish. Only a failure to start the process is caught.
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 插件是否已安装
     */
    public boolean hasPlugVersion(InstallPlugUtil installM, Context context, FragmentManager gm, String apkName,
            String tag, String action, String pkgName) {

        // The result depends only on whether pkgName is in the cached plugin list; versions are
        // not compared.
        PluginBean plug = installM.isExistPlug(pkgName);

        PlugVersion version = PlugUtil.versionMap.get(tag);

        boolean res;

        if (plug == null) {
            res = false;
        } else {
            res = true;
        }

        return res;

    }

    /*
     * 虚拟假插件的引导，先检测是否安装，
     */
    public void setPlugForFakePlug(InstallPlugUtil installM, Context context, FragmentManager gm, String apkName,
            String tag, String action, String pkgName) {

        try {
            PluginBean plug = installM.isExistPlug(pkgName);

            String downloadpath = "";

            // Only these two actions have a configured download URL. Any other action keeps an
            // empty path, so an uninstalled plugin shows 暂无数据, and an installed one is not
            // launched.
            if (action.equals(InstallPlugUtil.QINGAO_ACTION)) {
            	if(IpApplication.getInstance().configMap.containsKey("qasx_path")){
                    downloadpath = IpApplication.getInstance().configMap.get("qasx_path").getValue();
            	}
            	
            } else if(action.equals(InstallPlugUtil.QAGW_ACTION)){
            	if(IpApplication.getInstance().configMap.containsKey("qazxurl")){
                    downloadpath = IpApplication.getInstance().configMap.get("qazxurl").getValue();
            	}
            }
            

            if (plug != null) {

                if (action.equals(InstallPlugUtil.QINGAO_ACTION)) {
                	
                    ConstRegister.isShowGrid = true;

                    Intent startIntent = new Intent();

                    startIntent.setAction(action);
                    // The user id, phone number and session token are passed to whatever activity
                    // answers this implicit action.
                    startIntent.putExtra("uuid", IpApplication.getInstance().getUserId_2());
                    startIntent.putExtra("phoneNum", IpApplication.getInstance().getTelPhone());
                    startIntent.putExtra("token", IpApplication.getInstance().getSessionToken());
                    // NEW_TASK is needed when the context is not an Activity. REORDER_TO_FRONT
                    // brings an existing instance of the target activity forward instead of
                    // stacking a new one.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(startIntent);

                }else if(action.equals(InstallPlugUtil.QAGW_ACTION)){
                	
                    ConstRegister.isShowGrid = true;

                    Intent startIntent = new Intent();
                    
                    // For this plugin the action string doubles as the class name, giving an
                    // explicit component inside pkgName.
                    ComponentName cn = new ComponentName(pkgName, action);
                    startIntent.setComponent(cn);
                    startIntent.setAction(Intent.ACTION_VIEW); 
                    
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(startIntent);
                }

            } else {// 未安装

                if (TextUtils.isEmpty(downloadpath)) {
                    Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    return;
                }

                String plugUrl = downloadpath;

                // Unlike setPlug, the file name carries no version suffix, for example
                // "Bodybuilding" becomes "Bodybuilding.apk".
                String plugName = apkName + ".apk";

                installM.showModuleDialog(action, 0, plugUrl, plugName, tag, gm);
            }

        } catch (Exception e) {

            // Any failure, including no activity for the intent, is only logged and the user sees
            // nothing.
            e.printStackTrace();
        }
    }

    public void setPlug(InstallPlugUtil installM, Context context, FragmentManager gm, String apkName, String tag,
            String action, String pkgName) {

        try {
            PluginBean plug = installM.isExistPlug(pkgName);

            // Null when the server versions for this tag are not in the map.
            PlugVersion version = PlugUtil.versionMap.get(tag);
            if (plug != null) {
                // 有更高版本时提示更新
                if (version != null && version.getCurVersion() != 0 && version.getCurVersion() > plug.getVersion()) {
                    installM.showModuleDialog(action, 2, version.getDownloadpath().trim(), apkName + "_"
                            + version.getVersionName().trim() + ".apk", tag, gm);
                    return;
                }
                ConstRegister.isShowGrid = true;
                Intent startIntent = new Intent();
                startIntent.setAction(action);
                // Only the site monitor and family video plugins get device, user and version
                // extras. Every other plugin is started by its bare action.
                if (action.equals(InstallPlugUtil.SITE_MONITOR_ACTION) || action.equals(InstallPlugUtil.FAMILY_VIDEO_ACTION)) {//高淳城管综合监控,或视频监控
                    startIntent.putExtra("devId", IpApplication.getInstance().getDeviceId_2());
                    startIntent.putExtra("userType", IpApplication.getInstance().getRealNameState());
                    startIntent.putExtra("userId", IpApplication.getInstance().getUserId_2());// 视频监控需要
                    startIntent.putExtra("appVersion", IpApplication.getInstance().getAppVersion());
                    startIntent.putExtra("osVersion", IpApplication.getInstance().getOsVersion());
                    // A missing "yogcgjk" entry throws here and ends in the 插件启动失败 toast below.
                    startIntent.putExtra("appName", IpApplication.moduleMap.get("yogcgjk").getVALUE());
                    // 区别家庭监控
                    if (action.equals(InstallPlugUtil.FAMILY_VIDEO_ACTION)) {//家庭监控启动
                    	startIntent.putExtra("appName", IpApplication.moduleMap.get("yogcgjk").getVALUE());
                    	// Marks the family data as changed before the monitor app opens.
                    	FamilyUtil.setFamilyInfoChanged(true);
                    	
                    	if(IpApplication.getInstance().configMap.containsKey("buycarmer_url")){
                    		startIntent.putExtra("path", IpApplication.getInstance().configMap.get("buycarmer_url").getValue());
                    	}
                    	

                        if (homes != null && !homes.isEmpty() && homes.get(0).getMonitorStatus() > 0) {
                            startIntent.setAction(InstallPlugUtil.FAMILY_VIDEO_INDEX_ACTION);
                        }

                    } else {//高淳城管综合监控
                    	// When the package matches, setPackage limits resolution to that package,
                    	// so an app elsewhere that declares the same action cannot answer.
                    	if(InstallPlugUtil.SITE_MONITOR_PACKAGE.equals( pkgName))
                    		startIntent.setPackage(InstallPlugUtil.SITE_MONITOR_PACKAGE);
                    }
                }
                context.startActivity(startIntent);
            } else {// 没有安装
                // With no server version entry there is no download URL, so an uninstalled plugin
                // cannot be offered.
                if (version == null) {
                    Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                String downLoadUrl = version.getDownloadpath().trim();
                // For example, apkName "ejt" with version name "2.1" becomes "ejt_2.1.apk".
                apkName = apkName + "_" + version.getVersionName().trim() + ".apk";

                // The site monitor downloads at once without a dialog, so spaces are escaped here,
                // as showModuleDialog does on its own path.
                if(action.equals(InstallPlugUtil.SITE_MONITOR_ACTION)){//高淳城管监控综合监控，    不需要提示下载，直接下载
                    startDownload(downLoadUrl.replaceAll(" ", "%20"), apkName);
                }else{
                	installM.showModuleDialog(action, 0, downLoadUrl, apkName, tag, gm);
                }
            }

        } catch (Exception e) {
            // Any exception ends here, including a missing activity for the action and a null
            // field on the PlugVersion.
            Toast.makeText(context, "插件启动失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * 通过包名和版本号检测程序是否安装 (版本号从assets目录下的versions.properties获取)
     * 
     * @param context
     * @param packageName
     * @return false,没有安装或是小于指定版本号
     */
    private static boolean isAvilible(Context context, String packageName, String apktype) {
        try {
            Properties prop = new Properties();
            // Reads assets/externalapp/versions.properties, whose keys are the apktype values and
            // whose values are minimum version codes.
            prop.load(context.getAssets().open(EXAPPPATH + File.separator + "versions.properties"));
            PackageManager pm = context.getPackageManager();

            // A missing key defaults to -1, which is rejected below and ends in the catch, so the
            // method returns false with a toast. A non-numeric value ends the same way.
            int targetVersion = Integer.parseInt(prop.getProperty(apktype, "-1"));
            if (targetVersion == -1) {
                throw new Exception("version not configed!");
            }

            // 获取所有已安装程序的包信息
            List<PackageInfo> pinfo = pm.getInstalledPackages(0);
            boolean isInstalled = false;
            // 逐一比较包名和版本号
            for (int i = 0; i < pinfo.size(); i++) {
                // Package names match case-insensitively, and the installed version must be at
                // least the target. With target 20, version 20 passes and 19 fails.
                if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)
                        && pinfo.get(i).versionCode >= targetVersion) {
                    isInstalled = true;
                    break;
                }
            }
            return isInstalled;
        } catch (Exception e) {
            Toast.makeText(context, "pkg check Avilible error！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return false;
        }
    }
}
