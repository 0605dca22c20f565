/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (JiGuang push SDK, not on Maven Central).
 * The real SDK keeps a connection to the JiGuang push servers; here no server is reached. The
 * stand-in keeps the stopped/resumed state and can deliver a message handed to it by code
 * (deliverMessage / deliverNotification) the way the SDK does: as a broadcast with JPush's action
 * and extras, sent to the app's own package, so the app's receiver path runs.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static boolean pushStopped = false;
    private static int notificationSeq = 0;
    private static int msgSeq = 0;

    /** 停止推送: 之后交给本类的消息不再投递 */
    public static void stopPush(Context context) {
        pushStopped = true;
    }

    /** 恢复推送 */
    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /** 清除本 SDK 显示的通知; 替身不在通知栏显示通知, 故无可清除 */
    public static void clearAllNotifications(Context context) {
    }

    /**
     * 投递一条自定义消息, 与 SDK 收到透传消息时相同: 广播 ACTION_MESSAGE_RECEIVED.
     *
     * @return 推送已停止时不投递, 返回 false
     */
    public static boolean deliverMessage(Context context, String title, String message, String extrasJson) {
        if (pushStopped) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putString(EXTRA_TITLE, title);
        extras.putString(EXTRA_MESSAGE, message);
        extras.putString(EXTRA_EXTRA, extrasJson);
        extras.putString(EXTRA_MSG_ID, String.valueOf(++msgSeq));
        send(context, ACTION_MESSAGE_RECEIVED, extras);
        return true;
    }

    /**
     * 投递一条通知并模拟用户点开: 依次广播 ACTION_NOTIFICATION_RECEIVED 与 ACTION_NOTIFICATION_OPENED,
     * 携带标题、内容与附加字段(JSON 字符串).
     *
     * @return 推送已停止时不投递, 返回 false
     */
    public static boolean deliverNotification(Context context, String title, String alert, String extrasJson) {
        if (pushStopped) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putString(EXTRA_NOTIFICATION_TITLE, title);
        extras.putString(EXTRA_ALERT, alert);
        extras.putString(EXTRA_EXTRA, extrasJson);
        extras.putInt(EXTRA_NOTIFICATION_ID, ++notificationSeq);
        extras.putString(EXTRA_MSG_ID, String.valueOf(++msgSeq));
        send(context, ACTION_NOTIFICATION_RECEIVED, extras);
        send(context, ACTION_NOTIFICATION_OPENED, extras);
        return true;
    }

    private static void send(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
