/*
 * Promotes a service to the foreground with notification id 1. On Android O and later it first
 * creates a high-importance channel with sound and vibration off; earlier versions use a bare
 * notification carrying only the app icon.
 */
package com.ixlavik.intelligenceportal.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

public class ServiceUtils {

    // 启动前台服务
    public static void startForeGround(Service service) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not reset the settings the user
                // has changed.
                NotificationChannel channel = new NotificationChannel("myhaian_service", "myhaian_service", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
                Notification notification =
                        new Notification.Builder(service).setChannelId("myhaian_service")
                                .setSmallIcon(service.getApplicationInfo().icon).getNotification();
                // FLAG_NO_CLEAR keeps a "clear all" action from removing the notification.
                notification.flags |= Notification.FLAG_NO_CLEAR;
                // startForeground needs a non-zero id; both branches use 1, so a second call
                // replaces the same notification.
                service.startForeground(1, notification);
            } else {
                Notification notification = new Notification();
                notification.icon = service.getApplicationInfo().icon;
                service.startForeground(1, notification); // 设置前台服务避免被系统回收
            }
        } catch (Exception e) {
            // A failure is only printed, so the caller is not told and the service is not
            // promoted.
            e.printStackTrace();
        }
    }

}
