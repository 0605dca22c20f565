/*
 * Keeps a notification service alive in the background. Any broadcast delivered to NotifyReceiver
 * starts NotifyService. NotifyService enters the foreground through ServiceUtils, starts
 * InnerService (which enters the foreground itself and then stops), and leaves the foreground one
 * second later. Each start command asks IpApplication to check that location tracking is running.
 */
package com.ixlavik.intelligenceportal.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.ServiceUtils;

/**
 *         后台Receiver
 */
public class NotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startNotifyService(context);
	}

	/**
	 * 开启服务
	 */
	public static void startNotifyService(Context context) {
		// Exceptions from startService are printed and not rethrown, so onReceive never fails on
		// them.
		try {
			context.startService(new Intent(context,
					NotifyService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止服务
	 */
	public static void stopNotifyService(Context context) {
		try {
			context.stopService(new Intent(context,
					NotifyService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新开启服务
	 */
	public static void restartNotifyService(Context context) {
		// Stopping first means the next start runs NotifyService.onCreate again, including the
		// foreground and InnerService steps.
		stopNotifyService(context);
		startNotifyService(context);
	}

	/**
	 * 后台服务
	 */
	public static class NotifyService extends Service {
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		/**
		 * Created during field initialization, so it is bound to the thread that constructs the
		 * service; it is used only to post the delayed stopForeground call.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};

		@Override
		public void onCreate() {
			super.onCreate();
			ServiceUtils.startForeGround(NotifyService.this);
			startService(new Intent(NotifyService.this, InnerService.class));
			// After 1000 ms, stopForeground(true) takes the service out of the foreground and
			// removes the notification that startForeGround posted.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					stopForeground(true);
				}
			}, 1000);

		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// Runs on every start command, not only the first one. START_NOT_STICKY means the
			// system does not recreate the service after killing it until something starts it
			// again.
			IpApplication.getInstance().checkLocationStarted();
			return START_NOT_STICKY;
		}

		/**
		 * service实现前台运行 innerservice和IBinder实现
		 */
		public static class InnerService extends Service {
			@Override
			public IBinder onBind(Intent intent) {
				return null;
			}

			@Override
			public void onCreate() {
				super.onCreate();
				// If startForeGround throws NullPointerException, the exception is ignored and
				// stopSelf is skipped, so InnerService stays running until stopped elsewhere.
				try {
					ServiceUtils.startForeGround(this);
					stopSelf();
				} catch (NullPointerException e) { // 忽略
				}
			}

			@Override
			public void onDestroy() {
				// Removes the notification InnerService posted before the superclass finishes
				// destroying the service.
				stopForeground(true);
				super.onDestroy();
			}
		}
	}
}
