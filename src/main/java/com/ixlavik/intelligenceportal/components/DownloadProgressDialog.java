/*
 * Builds a small progress screen in code and publishes itself in a static field, so the downloader
 * outside the activity can send it progress, completion and close calls. Updates take effect only
 * after onCreate has run; before that progressBar is null, and updateProgress and downLoadFinished
 * do nothing. The install button hands the finished package to the system installer. It uses a
 * content URI on Android 7 and later and a file URI before that.
 */
package com.ixlavik.intelligenceportal.components;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixlavik.intelligenceportal.R;
import com.gardetia.haian.utils.FileOperator;

import java.io.File;

/**
 * 下载进度界面（应用升级包与插件下载共用）。下载方通过 getInstance() 更新进度：
 * updateProgress 显示已下载/总大小，downLoadFinished 显示"安装"按钮（升级包
 * FileOperator.getBaseFilePath()/应用名.apk），closseProgressDialog 关闭界面。
 * 关闭界面不影响下载；界面关闭后 getInstance() 仍返回该界面，下载方的更新调用不出错。
 */
public class DownloadProgressDialog extends Activity {

    /**
     * Set in onCreate and never cleared, so it keeps the last screen created, even after that
     * screen has finished.
     */
    private static DownloadProgressDialog instance;

    private ProgressBar progressBar;
    private TextView progressText;
    private TextView titleText;
    private Button installButton;
    /**
     * Set by onResume and cleared by onPause; read through isOnFront.
     */
    private boolean onFront;

    /**
     * 最近打开的下载进度界面，未打开过时为null
     */
    public static DownloadProgressDialog getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before the views are built; the null check on progressBar covers calls that
        // arrive in between.
        instance = this;
        // A touch outside the window does not finish the activity.
        setFinishOnTouchOutside(false);

        int padding = dp(20);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(dp(280));

        titleText = new TextView(this);
        titleText.setText("正在下载");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(titleText);

        // A horizontal style is needed for a determinate bar; the range 0 to 100 makes the
        // progress a percentage.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = dp(16);
        root.addView(progressBar, barParams);

        progressText = new TextView(this);
        progressText.setGravity(Gravity.END);
        progressText.setText("0KB/0KB");
        root.addView(progressText);

        installButton = new Button(this);
        installButton.setText("安装");
        // Hidden until downLoadFinished shows it.
        installButton.setVisibility(View.GONE);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installApk();
            }
        });
        root.addView(installButton);

        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        onFront = false;
    }

    /**
     * 界面是否在前台
     */
    public boolean isOnFront() {
        return onFront;
    }

    /**
     * 更新进度
     *
     * @param downloadKb 已下载(KB)
     * @param totalKb    总大小(KB)，未知时为0或负数
     */
    public void updateProgress(int downloadKb, int totalKb) {
        // Guards against calls made before onCreate has built the views.
        if (progressBar == null) {
            return;
        }
        if (totalKb > 0) {
            progressBar.setIndeterminate(false);
            // The multiplication is done in long so that large sizes cannot overflow int; for
            // example, 30,000,000 KB times 100 is outside int range. Example: 512 of 2048 KB gives
            // 25. The min caps a count past the total at 100.
            progressBar.setProgress((int) Math.min(100, downloadKb * 100L / totalKb));
            progressText.setText(downloadKb + "KB/" + totalKb + "KB");
        } else {
            // When the total is unknown, the bar animates without a position and only the
            // downloaded amount is shown.
            progressBar.setIndeterminate(true);
            progressText.setText(downloadKb + "KB");
        }
    }

    /**
     * 升级包下载完成：进度满格，显示安装按钮
     */
    public void downLoadFinished() {
        if (progressBar == null) {
            return;
        }
        progressBar.setIndeterminate(false);
        progressBar.setProgress(100);
        titleText.setText("下载完成");
        installButton.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭下载界面
     */
    public void closseProgressDialog() {
        // Avoids finishing a second time when the screen is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    private void installApk() {
        // The downloader must save the upgrade package at this path: the base file path, then the
        // app name plus ".apk".
        File apk = new File(FileOperator.getBaseFilePath(), getString(R.string.app_name) + ".apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 on, file URIs cannot be passed to other apps. The package is
            // therefore offered through the FileProvider with this authority and a temporary read
            // grant.
            uri = FileProvider.getUriForFile(this, "com.gardetia.haian.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
        // The screen closes as soon as the installer has been launched.
        finish();
    }

    /**
     * Converts dp to pixels using the current display density. For example, 20 dp at density 2.0
     * is 40 px; the int cast drops any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
