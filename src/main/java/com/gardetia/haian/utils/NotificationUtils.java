/*
 * Posts a high-importance notification that disappears when tapped. On Android 8.0 and later it
 * first creates the channel it is posted to, or reuses it if it already exists.
 */
package com.gardetia.haian.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.gardetia.haian.R;

/**
 * 通知栏消息
 */
public class NotificationUtils {

    /**
     * Channel id and display name for the app's own messages, meant to be passed to
     * showNotification.
     */
    public static final String CHANNELID_0001 = "myha_0001";
    public static final String CHANNEName_0001 = "我的海安消息";

    /**
     * 显示一条点击后自动清除的通知
     *
     * @param channelId   通知渠道id（Android 8.0起）
     * @param channelName 通知渠道名称
     * @param intent      点击通知时执行
     * @param when        通知时间
     * @param id          通知id，相同id的通知会被替换
     */
    public static void showNotification(Context context, String channelId, String channelName,
                                        String title, String text, PendingIntent intent,
                                        long when, int id) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the system service, no notification is posted.
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel whose id already exists keeps that channel's current importance,
            // which the user may have changed, so IMPORTANCE_HIGH takes effect only the first
            // time.
            manager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setWhen(when)
                .setShowWhen(true)
                .setAutoCancel(true)
                .build();
        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        manager.notify(id, notification);
    }
}
