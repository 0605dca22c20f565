/*
 * Checks a server for app and cache-package updates, then downloads changed cache packages behind
 * a progress dialog. checkAppUpdate posts a JSON request describing the client and its local cache
 * files, keeps the response text in the static result field and sends message 0 to the handler,
 * which calls decodeTradeData. After a success code and an optional tamper check, UpdateManager
 * judges the app update; on pass, checkCacheUpdate selects flagged packages and, through optional
 * confirmation dialogs or an UpdateListener, reaches downloadZip. downloadZip fetches packages one
 * by one on a single-thread executor and reports progress and failure back to the handler as
 * messages 1 and 2. Context, callBack, result, cacheSize, count and the dialog views are shared
 * across these steps, so checkAppUpdate has to run before the later methods.
 */
package com.melvitix.core.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvitix.core.util.Constant;
import com.melvitix.core.util.LogUtil;
import com.melvitix.core.util.NetWorkUtil;
import com.melvitix.framework.callback.onAlertClickListener;
import com.melvitix.framework.entity.CacheFileInfo;
import com.melvitix.framework.entity.UpDateInfo;
import com.melvitix.framework.manager.CacheManager;
import com.melvitix.framework.manager.WidgetManager;
import com.melvitix.framework.util.DeviceUtil;
import com.melvitix.framework.view.ViewUtil;
import com.melvitix.network.okhttp.Request;
import com.melvitix.network.okhttp.callback.ResultStreamCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {

    private static UpdateUtil updateUtil;

    /**
     * Creates the instance on the first call and returns that same instance afterwards, so every
     * caller shares the fields below.
     */
    public static UpdateUtil getInstance() {
        if (updateUtil == null) {
            updateUtil = new UpdateUtil();
        }
        return updateUtil;
    }

    /**
     * One worker thread, so package downloads run strictly one after another; case 2 of the
     * handler swaps in a new executor.
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private Context context;
    private static String url = "";
    private CheckUpdateCallBack callBack;
    /**
     * Raw text of the last server response; it is handed unchanged to onSuccess at every success
     * exit.
     */
    private static String result = "";

    private static final String KEY_COUNT = "key_count";

    private static final String TAG = "UpdateUtil";
    private static JSONObject params;
    private Dialog downloadDialog;
    private ProgressBar progress;
    private TextView progressTv;
    /**
     * Number of packages queued by downloadZip, used as the total when turning progress into a
     * percentage.
     */
    private int cacheSize = 0;
    /**
     * Index of the package currently downloading, written on the worker thread and added to
     * per-package progress in downloadProgress.
     */
    private int count = 0;
    private UpdateListener listener;

    /**
     * Message codes: 0 parses the response, 1 updates the progress view, 2 handles a download
     * failure, 3 closes the dialog and reports success.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case 0:
                    decodeTradeData();
                    break;
                case 1:
                    Bundle bundle = msg.getData();
                    // Value is package index plus that package's fraction, e.g. with cacheSize 4,
                    // count 1.5 gives round(150)/100 = 1.5, /4 = 0.375, ×100 = "37.5%", and bar
                    // 37.
                    float count = bundle.getFloat(KEY_COUNT);

                    if(count < cacheSize){
                        String percentStr = Math.round(count*100)/100f/cacheSize*100f +"";
                        // Cuts long float text to five characters, e.g. "33.333332" becomes
                        // "33.33".
                        if(percentStr.length() > 5){
                            percentStr = percentStr.substring(0, 5);
                        }
                        progressTv.setText(percentStr + "%");
                        progress.setProgress((int) ((count / (float) cacheSize) * 100));
                    }else if(count == cacheSize){
                        progressTv.setText("100%");
                        progress.setProgress((int) ((count / (float) cacheSize) * 100));
                        try {
                            // Pauses the handler's thread for 100 ms before dismissing the dialog
                            // and reporting onSuccess with the stored response.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        downloadDialog.dismiss();
                        if(callBack != null){
                            callBack.onSuccess(result);
                        }
                    }

                    break;
                case 2:
                    // A shut-down executor rejects new tasks, so a fresh one is created to let a
                    // later downloadZip submit work.
                    singleThreadExecutor.shutdown();
                    singleThreadExecutor = Executors.newSingleThreadExecutor();
                    if (downloadDialog != null) {
                        downloadDialog.dismiss();
                    }
                    callBack.onFaild("通讯异常，请检查网络！");
                    break;
                case 3:
                    downloadDialog.dismiss();
                    if(callBack != null){
                        callBack.onSuccess(result);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores context and callback for every later step; with no network it reports onFaild at once
     * and sends nothing.
     */
    public void checkAppUpdate(final Context context, String url, final CheckUpdateCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        UpdateUtil.url = url;
        if(!DeviceUtil.IsNetWork(context)){
            callBack.onFaild("网络未开启,请检查网络！");
            return;
        }

        // The "APKMD5_FLAG" entry of this map is sent as the client signature.
        Map<String, String> apkMD5Info = DeviceUtil.getAPKMD5Info(context);
        params = new JSONObject();
        try {
            params.put("ClientType", "0");
            params.put("ClientVersionId", DeviceUtil.getVersionCode(context));
            params.put("ClientSignature", apkMD5Info.get("APKMD5_FLAG"));
            // Each local cache file is described by name, size, MD5 and version so the server can
            // decide which packages are stale.
            List<CacheFileInfo> cacheFileList = CacheManager.getInstance().getCacheFileList(context);
            JSONArray jsonArray = new JSONArray();
            for (CacheFileInfo info : cacheFileList) {
                JSONObject cacheInfo = new JSONObject();
                cacheInfo.put("ZipId", info.getFileName());
                cacheInfo.put("ZipSize", info.getFileLenth());
                cacheInfo.put("ZipSignature", info.getFileMD5());
                cacheInfo.put("ZipVersionId", info.getFileVersion());
                jsonArray.put(cacheInfo);
            }
            params.put("LocalZipList", jsonArray);
            // Extra parameters are written last, so they overwrite any same-named key set above.
            if(Constant.updateParams != null){
                for(String key:Constant.updateParams.keySet()){
                    params.put(key, Constant.updateParams.get(key));
                }
            }
        } catch (JSONException e) {
            // On a JSON error the request is still sent, carrying whatever fields were added
            // before the exception.
            e.printStackTrace();
        }

        NetWorkUtil.getInstance(context).requestPost(url, 6, params.toString(), new NetWorkUtil.ResultCallBack() {

            @Override
            public void onSuccess(Object data) {
                if(data != null){
                    result = data.toString();
                }
                LogUtil.d(TAG, "版本更新报文：" + result);
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(Object data) {
                if(data != null){
                    LogUtil.e(TAG, data.toString());
                }
                // Clearing result and still sending message 0 makes decodeTradeData fail to parse
                // "" and report "服务器连接失败！".
                result = "";
                handler.sendEmptyMessage(0);
            }
        });
    }

    //解析服务器返回报文
    public void decodeTradeData() {
        // Runs on the handler's thread; each exit ends in exactly one callback result except the
        // pass path, which continues into checkCacheUpdate.
        LogUtil.d(TAG, "解析服务器返回报文！");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e1) {
            LogUtil.e(TAG, e1.getMessage());
            if (callBack != null) {
                callBack.onFaild("服务器连接失败！");
            }
            return;
        }
        // optString yields "" for a missing key, so an absent code is treated like any
        // non-"000000" code.
        String rejCode = jsonObject.optString("_RejCode");
        if (!"000000".equals(rejCode)) {//更新返回报文中_RejCode返回码不为000000时，判断为更新失败！
            if (callBack != null) {
                callBack.onFaild("服务器连接失败！");
            }
            return;
        }
        // UpdateManager receives the app-level fields and answers through updatePass or
        // UpdateFailure.
        UpdateManager manager = new UpdateManager(context);
        UpDateInfo info = new UpDateInfo();
        info.setIsUpdate(jsonObject.optString("ClientUpdate"));
        info.setUpdateHint(jsonObject.optString("HintMessage"));
        info.setUpdateUrl(jsonObject.optString("ClientVersionURL"));
        info.setUpdateVersionName(jsonObject.optString("ClientVersionName"));
        info.setUpdateMode(jsonObject.optString("ForceUpdate"));
        info.setInterpolatedFlag(jsonObject.optString("InterpolatedFlag"));
        // Only when tamper checking is on and the server reports "1"; an empty
        // Constant.InterpolatedInfo falls back to the built-in message.
        if(Constant.isCheckTamper && "1".equals(info.getInterpolatedFlag())){
            LogUtil.e(TAG, "客户端被篡改!");
            if(callBack != null){
                if(Constant.InterpolatedInfo.equals("")){
                    callBack.onFaild("客户端安全信息不一致，可能已经被篡改，请重新下载客户端！");
                }else{
                    callBack.onFaild(Constant.InterpolatedInfo);
                }
            }
            return;
        }
        LogUtil.d(TAG, "检测客户端版本更新");
        // May be null when the server sends no ZipList; checkCacheUpdate then treats it as no
        // cache update.
        final JSONArray jsonArray = jsonObject.optJSONArray("ZipList");
        manager.checkUpdate(info, new UpdateManager.UpdateCallBack() {

            @Override
            public void updatePass() {
                LogUtil.d(TAG, "版本更新检测通过，检测缓存文件下载列表！");
                checkCacheUpdate(jsonArray, callBack);
            }

            @Override
            public void UpdateFailure() {
                if (callBack != null) {
                    callBack.onFaild("客户端更新失败！");
                }
            }
        });
    }

    /**
     * Turns the server's ZipList into download jobs, then either reports success directly or
     * starts the confirmation flow.
     */
    public void checkCacheUpdate(final JSONArray jsonArray, final CheckUpdateCallBack callBack) {
        final List<CacheFileInfo> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject cacheInfo = jsonArray.getJSONObject(i);
                    // Only entries whose ZipUpdate is "0" are queued; an entry that is not a JSON
                    // object is skipped by the empty catch.
                    if ("0".equals(cacheInfo.optString("ZipUpdate"))) {
                        CacheFileInfo info = new CacheFileInfo();
                        info.setFileDownloadUrl(cacheInfo.optString("ZipVersionURL"));
                        info.setFileName(cacheInfo.optString("ZipId"));
                        info.setFileVersion(cacheInfo.optString("ZipVersionId"));
                        info.setFilePassword(cacheInfo.optString("ZipPassword"));
                        info.setZipUpdate(cacheInfo.optString("ZipUpdate"));
                        info.setZipForceUpdate(cacheInfo.optString("ZipForceUpdate"));
                        list.add(info);
                    }
                } catch (JSONException e) {
                }
            }
        }
        // Nothing to download, so the caller gets onSuccess with the full response right away.
        if (list.size() == 0) {
            LogUtil.d(TAG, "无缓存更新！");
            callBack.onSuccess(result);
        } else {
            JSONObject jsonObject;
            try {
                // The stored response is parsed again to read ZipDiaFlag; "00" first shows
                // ZipDescription, and choosing "退出" reports onFaild("EXIT").
                jsonObject = new JSONObject(result);
                String isDiaShow = jsonObject.optString("ZipDiaFlag");
                String updateDescrip = jsonObject.optString("ZipDescription");
                if("00".equals(isDiaShow)){
                    WidgetManager.getInstance().showAlertDialog(context, "更新提示", updateDescrip, "更新", "退出", true, new onAlertClickListener() {
                        @Override
                        public void onPositive() {
                            showZipDownloadHintDialog(list);
                        }

                        @Override
                        public void onNegative() {
                            if(UpdateUtil.this.callBack != null){
                                UpdateUtil.this.callBack.onFaild("EXIT");
                            }
                        }
                    });
                }else{
                    showZipDownloadHintDialog(list);
                }
            } catch (JSONException e1) {
                LogUtil.e(TAG, e1.getMessage());
                if (this.callBack != null) {
                    this.callBack.onFaild("服务器连接失败！");
                }
                return;
            }

        }
    }

    /**
     * Picks how to confirm the download: a built-in dialog when Constant.isShowZipHintDialog is
     * set, otherwise the registered listener, otherwise no prompt at all.
     */
    public void showZipDownloadHintDialog(final List<CacheFileInfo> list){
        if (Constant.isShowZipHintDialog) {
            WidgetManager.getInstance().showAlertDialog(context, "更新提示", "是否更新缓存包？", "更新", "取消", true, new onAlertClickListener() {

                @Override
                public void onPositive() {
                    downloadZip(list);
                }

                @Override
                public void onNegative() {
                    // Declining in the built-in dialog clears all cached files before reporting
                    // success.
                    CacheManager.getInstance().clearAllCache(context);
                    if (callBack != null) {
                        callBack.onSuccess(result);
                    }
                }
            });
        } else {
            // A listener supplies its own confirmation UI; declining there reports success without
            // touching the cache.
            if(listener != null){
                listener.checkUpdate(list, new onAlertClickListener() {

                    @Override
                    public void onPositive() {
                        downloadZip(list);
                    }

                    @Override
                    public void onNegative() {
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    }
                });
            }else{
                downloadZip(list);
            }

        }
    }

    /**
     * Must run on a thread that can show dialogs, since it builds and shows the progress dialog
     * before queueing the download task.
     */
    public void downloadZip(final List<CacheFileInfo> list) {
        // Set before any progress message can arrive, because case 1 divides by it.
        cacheSize = list.size();
        downloadDialog = new AlertDialog.Builder(context).create();
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        Window window = downloadDialog.getWindow();
        RelativeLayout hintContainer = new RelativeLayout(context);
        progress = ViewUtil.getProgressBar(context);
        progressTv = new TextView(context);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.setMargins(10, 0, 10, 10);
        progressTv.setLayoutParams(params1);
        progressTv.setText("0%");
        progressTv.setGravity(Gravity.CENTER_HORIZONTAL);
        hintContainer.addView(progress);
        hintContainer.addView(progressTv);
        // Content is set on the window after show(), replacing the default dialog layout with the
        // progress view.
        window.setContentView(ViewUtil.getDownLoadView(context, "正在更新,请稍候...", hintContainer, "", null));

        singleThreadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // A one-element array lets the anonymous callback set a flag that the loop below
                // can read.
                final boolean[] failed = {false};
                for (int i = 0; i < list.size(); i++) {
                    // Set before the request so progress for package i reads as i plus its
                    // fraction, e.g. i = 1 at 0.5 gives 1.5.
                    count = i;//记录已更新的缓存文件个数
                    // requestStreamSync returns the stream to this worker thread, while progress
                    // and errors arrive through the callback.
                    InputStream is = NetWorkUtil.getInstance(context).requestStreamSync(list.get(i).getFileDownloadUrl(), 4, null, new ResultStreamCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            failed[0] = true;
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onResponse(InputStream is) {

                        }

                        @Override
                        public void downloadProgress(float progress, boolean intermediate) {
                            LogUtil.d(context, "缓存文件现在进度：" + progress);
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            float count1 = progress+count;
                            bundle.putFloat(KEY_COUNT, count1);
                            msg.setData(bundle);
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    });
                    // Stops at the first failure; message 2 has already been sent to close the
                    // dialog and report the error.
                    if (failed[0]) {
                        break;
                    }
                    if (is != null) {
                        // Each downloaded stream goes to CacheManager with that package's name,
                        // password and version.
                        CacheManager.getInstance().updateWebCache(context, list.get(i).getFileName(), list.get(i).getFilePassword(), list.get(i).getFileVersion(), is);
                    }
                }
            }
        });

    }

    /**
     * onSuccess receives the raw server response; onFaild receives a user-facing message, or
     * "EXIT" when the user quits at the description dialog.
     */
    public interface CheckUpdateCallBack {
        void onSuccess(String result);

        void onFaild(String errorMsg);
    }

    /**
     * Lets the host app show its own prompt for the package list and answer through onPositive or
     * onNegative.
     */
    public interface UpdateListener {
        void checkUpdate(List<CacheFileInfo> list, onAlertClickListener listener);
    }

    /**
     * Only consulted when Constant.isShowZipHintDialog is false; set it before checkCacheUpdate
     * reaches showZipDownloadHintDialog.
     */
    public void setUpdateListener(UpdateListener listener){
        this.listener = listener;
    }
}
