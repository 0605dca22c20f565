/*
 * Turns an UpDateInfo into an update prompt and reports the result through UpdateCallBack. If no
 * update is offered, checkUpdate reports updatePass at once. Otherwise it shows an alert through
 * WidgetManager, and the button handlers open the download URL and pick the callback from the
 * force flag.
 */
package com.melvitix.core.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvitix.framework.callback.onAlertClickListener;
import com.melvitix.framework.entity.UpDateInfo;
import com.melvitix.framework.manager.WidgetManager;

/**
 * 客户端版本更新：按版本检查结果提示更新。与缓存包列表的 ZipUpdate 相同，"0" 表示是：
 * IsUpdate "0" 有新版本，UpdateMode "0" 强制更新。
 * 选择更新时用浏览器打开下载地址；强制更新时不更新不能继续使用（UpdateFailure），否则继续（updatePass）。
 */
public class UpdateManager {

    /**
     * Used both to show the alert and to start the browser for the download.
     */
    private final Context context;

    public interface UpdateCallBack {
        /** 无需更新或选择稍后更新，可以继续 */
        void updatePass();

        /** 必须更新而未能继续 */
        void UpdateFailure();
    }

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void checkUpdate(final UpDateInfo info, final UpdateCallBack callBack) {
        // A null info or any IsUpdate other than "0", including null, passes with no dialog.
        if (info == null || !"0".equals(info.getIsUpdate())) {
            callBack.updatePass();
            return;
        }
        // Forced only when UpdateMode is exactly "0"; null or any other value makes the update
        // optional.
        final boolean force = "0".equals(info.getUpdateMode());
        String title = "发现新版本";
        // For example, version name "2.1" gives the title "发现新版本 2.1"; a null or empty name leaves
        // the plain title.
        if (info.getUpdateVersionName() != null && !"".equals(info.getUpdateVersionName())) {
            title = title + " " + info.getUpdateVersionName();
        }
        String hint = info.getUpdateHint() == null ? "" : info.getUpdateHint();
        WidgetManager.getInstance().showAlertDialog(context, title, hint, "立即更新",
                force ? "" : "以后再说", false, new onAlertClickListener() {
                    @Override
                    public void onPositive() {
                        // The download opens first. A forced update still reports UpdateFailure,
                        // because the running version may not continue.
                        openDownload(info.getUpdateUrl());
                        if (!force) {
                            callBack.updatePass();
                        } else {
                            callBack.UpdateFailure();
                        }
                    }

                    @Override
                    public void onNegative() {
                        // Declining is only allowed to pass when the update is optional.
                        if (force) {
                            callBack.UpdateFailure();
                        } else {
                            callBack.updatePass();
                        }
                    }
                });
    }

    private void openDownload(String url) {
        if (url == null || "".equals(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed when context is not an Activity, since starting an activity from such a
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
