/*
 * Shows the upgrade dialog built from the intent extras. When the user confirms, it requests
 * storage permission, starts DownLoadNewAppSer with the download URL, opens DownloadProgressDialog
 * and closes itself. Cancelling or refusing the permission just closes the screen. The download
 * itself runs in the service, not here.
 */
package com.ixlavik.intelligenceportal.activity.updateapp;

import android.content.Intent;
import android.os.Bundle;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;
import com.ixlavik.intelligenceportal.services.DownLoadNewAppSer;
import com.gardetia.haian.framework.BaseActivity;
import com.gardetia.haian.utils.PermissionUtils;
import com.gardetia.haian.views.UpdateDialog;

import java.util.List;

/**
 * 升级提示界面：按 extras（versionName 版本名、upgradeHints 升级说明、downloadUrl 下载地址、
 * force "1"为强制升级）显示升级对话框；选择升级后下载安装包并打开下载进度界面。
 * 本界面打开时不做返回前台的版本检查（见 framework.BaseActivity.onResume）。
 */
public class UpdDialogActivity extends BaseActivity {

    private UpdateDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        final String url = intent.getStringExtra("downloadUrl");
        String versionName = intent.getStringExtra("versionName");
        String upgradeHints = intent.getStringExtra("upgradeHints");
        String force = intent.getStringExtra("force");

        // The force extra is passed to UpdateDialog unchanged; what "1" does to the choices is
        // decided there.
        dialog = new UpdateDialog(this, force, versionName, upgradeHints);
        dialog.show();
        dialog.setClicklistener(new UpdateDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                download(url);
            }

            @Override
            public void doCancel() {
                finish();
            }
        });
    }

    private void download(final String url) {
        // The whole storage group is requested; the download starts only when every permission in
        // it is granted.
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // If only part of the group is granted, nothing is started and the screen
                        // stays open with its dialog.
                        if (!isAll) {
                            return;
                        }
                        // The service owns the download. The progress screen opened next receives
                        // its updates from the downloader through
                        // DownloadProgressDialog.getInstance.
                        Intent service = new Intent(UpdDialogActivity.this, DownLoadNewAppSer.class);
                        service.putExtra("url", url);
                        startService(service);
                        startActivity(new Intent(UpdDialogActivity.this, DownloadProgressDialog.class));
                        finish();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // Denied permissions are reported in a toast and the upgrade is dropped.
                        PermissionUtils.showPermissionDeniedToast(UpdDialogActivity.this, denied);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity, which Android
        // would report as a leaked window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
