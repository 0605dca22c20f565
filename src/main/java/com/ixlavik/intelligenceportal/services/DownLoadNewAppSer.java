/*
 * Downloads an APK from the URL in the start intent to the base file directory on one background
 * thread, and shows progress in a custom notification and in DownloadProgressDialog. The worker
 * thread never touches the UI itself. It posts start, progress, complete and error messages to
 * mUpdateHandler, which acts on them on the main thread and stops the service on complete or
 * error. After a broken connection the whole file is requested again and the bytes already written
 * are skipped. The download gives up once no data has arrived for more than 15 seconds. On
 * completion a second notification offers to open the saved APK with the package installer.
 */
package com.ixlavik.intelligenceportal.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.components.DownloadProgressDialog;
import com.ixlavik.intelligenceportal.utils.FileOperator;
import com.ixlavik.intelligenceportal.utils.LogUtil;
import com.ixlavik.intelligenceportal.utils.SpUtils;
import com.gardetia.haian.utils.NotificationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * A started-only service: each instance owns one DownloadThread, so it runs at most one download
 * during its lifetime.
 */
public class DownLoadNewAppSer extends Service {

    private Context mContext;

    /**
     * Message codes for mUpdateHandler. The worker sends start first, then zero or more progress
     * messages, then either complete or error.
     */
    private static final int HANDLER_MESSAGE_START_DOWNLOADING = 0;
    private static final int HANDLER_MESSAGE_IS_DOWNLOADING = 1;
    private static final int HANDLER_MESSAGE_DOWNLOAD_COMPLETE = 2;
    private static final int HANDLER_MESSAGE_INSTALL_COMPLETE = 3;
    private static final int CURRENT_NETWORK_ERROR = 10000;

    /**
     * Set by onStartCommand before the thread starts, so the worker thread sees the value through
     * the happens-before of Thread.start.
     */
    private String url;

    private NotificationManager mNotificationManager;

    private boolean isStopDownload;// 是否终止下载

    /**
     * Built by setUpNotification and then changed and re-posted by setCurrentProgressInfo. Both
     * run on the main thread through the handler, and start is queued before any progress message,
     * so this field is set before it is read.
     */
    private Notification mNotification;

    public DownLoadNewAppSer() {
        mContext = this;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only used through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per service instance, before the first onStartCommand, and records a flag
        // through SpUtils.
        SpUtils.getInstance(mContext).setShowGuide("IS_UPDATE_FIRST_0");

    }

    private void installPackage() {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File dir2 = new File(FileOperator.getSDPath());
        if (dir2.exists()) {
            dir2.mkdirs();
        }
        File apk = new File(FileOperator.getSDPath(), getString(R.string.app_name) + ".apk");
        Uri apkUri = FileProvider.getUriForFile(this, "com.gardetia.haian.fileprovider", apk);
        it.setDataAndType(apkUri, "application/vnd.android.package-archive");
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(it);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The caller must supply the "url" extra. Returning START_NOT_STICKY means the system will
        // not restart the service with a null intent, which this line would not handle.
        url = intent.getStringExtra("url");
        try {
            // The thread object is created with the service, so a second start command to the same
            // running instance makes start throw IllegalThreadStateException. The empty catch
            // discards it and only the first download runs.
            thread.start();
        } catch (Exception e) {
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更新当前进度
     *
     * @param tempSize
     * @param fileSize
     */
    private void setCurrentProgressInfo(int tempSize, int fileSize) {
        // contentView holds the custom layout passed to setCustomContentView or setContent in
        // setUpNotification.
        RemoteViews rv = mNotification.contentView;
        rv.setTextViewText(R.id.download_file_tempsize, tempSize + ""
                + "KB");
        rv.setTextViewText(R.id.download_file_size, fileSize + ""
                + "KB");
        // A whole-number percentage: 512 KB of 2048 KB gives 512*100/2048 = 25. A total of zero or
        // less, such as an unknown length of -1 bytes that becomes 0 KB, shows 0 and avoids
        // division by zero.
        rv.setProgressBar(R.id.download_file_progressBar, 100, fileSize > 0 ? tempSize * 100
                / fileSize : 0, false);
        // Uses the same id as setUpNotification, so the existing notification is updated in place
        // rather than a new one being added.
        mNotificationManager.notify(R.string.app_name, mNotification);
    }

    /**
     * 创建Notification
     */
    private void setUpNotification() {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the progress notification brings DownloadProgressDialog to the front.
        Intent intent = new Intent(this, DownloadProgressDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        int requestCode = R.string.app_name;
        PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Android 8.0 and above require a channel. Creating a channel with an id that already
        // exists does not make a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //id 渠道的id
            String id = "myha_updateprogress";
            //name 渠道的名字，显示在设置中的
            String name = "myha_updateprogress";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
            mNotificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder builder = new Notification.Builder(this, id);
            RemoteViews remoteView = new RemoteViews(
                    mContext.getPackageName(),
                    R.layout.update_download_apk_progressbar);
            // setOnlyAlertOnce keeps the frequent progress re-posts from sounding or vibrating
            // each time.
            builder.setSmallIcon(R.drawable.icon)// 设置通知图标
                    .setContentTitle("我的海安") // 设置通知标题
                    .setContentText("正在下载")
                    .setContentIntent(contentIntent)// 点击通知时所跳转的activity
                    .setAutoCancel(true) // 点击通知后自动清除通知
                    .setWhen(System.currentTimeMillis()) // 发生时间
                    .setCustomContentView(remoteView)
                    .setOnlyAlertOnce(true);
            mNotification = builder.build();
            mNotificationManager.notify(R.string.app_name, mNotification);

        } else {
            // This constructor has no channel argument, which is acceptable below Android 8.0.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

            RemoteViews remoteView = new RemoteViews(
                    mContext.getPackageName(),
                    R.layout.update_download_apk_progressbar);
            builder.setSmallIcon(R.drawable.icon)// 设置通知图标
                    .setContentTitle("我的海安") // 设置通知标题
                    .setContentText("正在下载")
                    .setContentIntent(contentIntent)// 点击通知时所跳转的activity
                    .setAutoCancel(true) // 点击通知后自动清除通知
                    .setWhen(System.currentTimeMillis()) // 发生时间
                    .setContent(remoteView)
                    .setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE);
            mNotification = builder.build();
            mNotificationManager.notify(R.string.app_name, mNotification);

        }

    }

    /**
     * 下载完成通知安装
     */
    private void setUpOkNotification() {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File dir2 = new File(com.gardetia.haian.utils.FileOperator.getBaseFilePath());
        if (dir2.exists()) {
            dir2.mkdirs();
        }
        // Same directory and file name that startDownload writes to.
        File apk = new File(com.gardetia.haian.utils.FileOperator.getBaseFilePath(), getString(R.string.app_name) + ".apk");

        //适配android 7.0
        Uri _uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            _uri = FileProvider.getUriForFile(this, "com.gardetia.haian.fileprovider", apk);
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            _uri = Uri.fromFile(apk);
        }

        it.setDataAndType(_uri, "application/vnd.android.package-archive");

        int requestCode = R.string.app_name;
        // The request code is shared with the progress PendingIntent, but the two intents differ
        // in action and target, so FLAG_UPDATE_CURRENT does not merge them.
        PendingIntent pit = PendingIntent.getActivity(this, requestCode, it, PendingIntent.FLAG_UPDATE_CURRENT);

        // Passes the same id, R.string.app_name, that the progress notification uses.
        NotificationUtils.showNotification(mContext, NotificationUtils.CHANNELID_0001, NotificationUtils.CHANNEName_0001, "下载完成", "文件已下载完毕", pit,
                System.currentTimeMillis(), R.string.app_name);

    }

    /**
     * The Handler is created while the service is constructed on the main thread, so handleMessage
     * runs there. That is why notifications, the dialog and toasts can be used directly here.
     */
    private Handler mUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 开始下载
                case HANDLER_MESSAGE_START_DOWNLOADING:
                    setUpNotification();
                    break;
                // 正在下载
                case HANDLER_MESSAGE_IS_DOWNLOADING:

                    // arg1 and arg2 are downloaded and total sizes in KB, computed by the worker.
                    setCurrentProgressInfo(msg.arg1, msg.arg2);
                    DownloadProgressDialog.getInstance().updateProgress(msg.arg1, msg.arg2);

                    break;
                // 下载完毕
                case HANDLER_MESSAGE_DOWNLOAD_COMPLETE:

                    DownLoadNewAppSer.this.setUpOkNotification();
                    DownloadProgressDialog.getInstance().downLoadFinished();
                    // stopSelf ends the service but not the worker thread, which returns on its
                    // own right after posting this message.
                    DownLoadNewAppSer.this.stopSelf();
                    Toast.makeText(mContext, "下载完成!", Toast.LENGTH_SHORT).show();
                    break;
                // 下载失败
                case CURRENT_NETWORK_ERROR:
                    Toast.makeText(DownLoadNewAppSer.this, "安装包下载失败", Toast.LENGTH_SHORT).show();
                    DownloadProgressDialog.getInstance().closseProgressDialog();
                    // The partial APK is left on disk; only the UI is closed and the service
                    // stopped.
                    DownLoadNewAppSer.this.stopSelf();
                    break;
            }
        }
    };

    private void installPackageWithPermission() {

    }

    /**
     * 创建thread下载新apk
     */
    public class DownloadThread extends Thread {
        @Override
        public void run() {
            super.run();
            DownLoadNewAppSer.this.startDownload();
        }
    }

    /**
     * Created once with the service instance; a Thread can only be started once.
     */
    private DownloadThread thread = new DownloadThread();

    private void startDownload() {

        LogUtil.v("update", "------test--test-----");
        // Posted before any network work so the progress notification exists before the first
        // progress message; messages are handled in the order they were sent.
        Message msg = mUpdateHandler.obtainMessage();
        msg.what = HANDLER_MESSAGE_START_DOWNLOADING;
        msg.arg1 = 0;
        mUpdateHandler.sendMessage(msg);
        InputStream is = null;
        FileOutputStream fos = null;
        boolean finished = false;
        long downLenghth = 0;
        long waittime = System.currentTimeMillis();
        try {
            File dir = new File(
                    com.gardetia.haian.utils.FileOperator.getBaseFilePath());
            if (dir.exists()) {

            } else {
                dir.mkdirs();
            }

            // 新建下载文件
            File file = new File(com.gardetia.haian.utils.FileOperator.getBaseFilePath(), getString(R.string.app_name) + ".apk");
            // Opening the stream truncates any earlier file. It stays open across reconnects so
            // the bytes of every attempt add up in one file.
            fos = new FileOutputStream(file);
            // Each pass either completes and returns, or makes one request and then retries or
            // gives up by throwing.
            while (true) {
                // 下载完成
                if (finished) {
                    fos.flush();
                    fos.close();
                    fos = null;

                    is.close();
                    is = null;

                    msg = mUpdateHandler.obtainMessage();
                    msg.what = HANDLER_MESSAGE_DOWNLOAD_COMPLETE;
                    mUpdateHandler.sendMessage(msg);
                    isStopDownload = false;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                HttpClient client = null;
                try {
                    // 请求下载，从已下载的位置继续写入
                    // SystemDefaultHttpClient follows the system proxy settings (http.proxyHost/Port)
                    client = new SystemDefaultHttpClient();
                    // The connect, socket read and connection-pool waits each time out after 60
                    // seconds.
                    HttpParams httpParams = client.getParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
                    HttpConnectionParams.setSoTimeout(httpParams, 60000);
                    ConnManagerParams.setTimeout(httpParams, 60000);
                    HttpGet get = new HttpGet(url);

                    HttpResponse response = client.execute(get);
                    int statusCode = response.getStatusLine().getStatusCode();
                    // A non-2xx status is thrown as an IOException, caught just below, and handled
                    // like a dropped connection.
                    if (statusCode < HttpStatus.SC_OK || statusCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
                        throw new IOException("unexpected status " + statusCode);
                    }
                    HttpEntity entity = response.getEntity();
                    // getContentLength returns -1 when the server does not send the length.
                    long httpLength = entity.getContentLength();
                    LogUtil.i("DownLoadNewAppSer", "length is " + httpLength);
                    is = entity.getContent();
                    byte buf[] = new byte[4096];

                    // Each request starts the body from byte 0, so bytes already written are
                    // dropped here. For example, after 300000 bytes are saved, the next attempt
                    // discards its first 300000 bytes.
                    is.skip(downLenghth);

                    long timetemp = 0;
                    timetemp = System.currentTimeMillis();
                    while (true) {

                        int numread = is.read(buf);

                        if (numread == -1) {
                            break;
                        }
                        // Marks when data last arrived; the 15-second give-up rule counts from
                        // here.
                        waittime = System.currentTimeMillis();
                        long mProgressupdateTime = System.currentTimeMillis();

                        fos.write(buf, 0, numread);
                        downLenghth += numread;

                        if (!isStopDownload) {
                            // Progress is sent at most about once a second. Sizes are in whole KB:
                            // 1536000 bytes become 1500.
                            if (mProgressupdateTime - timetemp > 1000) {
                                timetemp = mProgressupdateTime;
                                Message msg2;
                                msg2 = mUpdateHandler.obtainMessage();
                                msg2.what = HANDLER_MESSAGE_IS_DOWNLOADING;
                                msg2.arg1 = (int) (downLenghth / 1024);
                                msg2.arg2 = (int) (httpLength / 1024);

                                mUpdateHandler.sendMessage(msg2);
                            }
                            isStopDownload = false;
                        }

                        // Reaching the expected length sets finished, but reading still continues
                        // until the end of the stream.
                        if (downLenghth >= httpLength) {

                            finished = true;
                        }

                        System.out.println("------downloaderror----read:"
                                + numread);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("------downloaderror-noerror---" + e.getMessage());
                } finally {
                    if (client != null) {
                        client.getConnectionManager().shutdown();
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                // The next pass takes the completion branch at the top of the loop.
                if (finished) {
                    continue;
                }
                /* 有异常的情况下做重链接 */
                /* 检测当前链接 */
                Thread.sleep(1000);
                System.out.println("------downloaderror-noerror---"
                        + (System.currentTimeMillis() - waittime));

                /* 超过15秒，不再重新链接 */
                if (System.currentTimeMillis() - waittime > 15000) {
                    System.out
                            .println("------downloaderror-noerror-waittimeout--");
                    throw new IOException("reconnect time out");
                }
            }
        } catch (Exception e) {
            // Every failure, including the reconnect timeout, ends up here. The handler then shows
            // a toast, closes the dialog and stops the service.
            msg = mUpdateHandler.obtainMessage();
            msg.what = CURRENT_NETWORK_ERROR;
            mUpdateHandler.sendMessage(msg);
            e.printStackTrace();
        } finally {
            // Closes whatever is still open after an error; the partly written file is not
            // deleted.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

    }
}
