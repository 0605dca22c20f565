/*
 * Starts the app's background services and wires system events to them. init keeps the given
 * Context in a static field and starts MainService. BootReceiver and AlarmReceiver also start
 * MainService, tagging the intent with a START_TYPE extra: "auto" on boot and "noop" on each alarm
 * tick. AlarmReceiver runs two independent repeating alarms, with request codes 0 and 1, that fire
 * every 10 seconds. sendStepService broadcasts explicitly to StepReciever, which starts
 * StepService. Exceptions thrown while starting a service are printed and swallowed, so none of
 * these entry points throws on a failed start.
 */
package com.ixlavik.intelligenceportal.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.intelligenceportal.step.StepService;

/**
 * 
 *         获取各种系统事件
 */
public final class MainReceivers {

	/**
	 * Overwritten by each call to init, including through the one-argument constructor; the other
	 * methods take their own Context instead.
	 */
	static Context context;

	/**
	 * Stores the context first and then starts MainService, so the field is set before the service
	 * starts.
	 */
	public static void init(Context context) {
		MainReceivers.context = context;
		startMainService(context);
	}

	/**
	 * 重新开启主服务
	 *
	 * @param context
	 */
	public static void restartMainservice(Context context) {
		// Stopping first tears down a running MainService, so the start that follows creates it
		// again instead of only delivering another start command.
		stopMainService(context);
		startMainService(context);
	}

	/**
	 * 停止主服务
	 *
	 * @param context
	 */
	public static void stopMainService(Context context) {
		context.stopService(new Intent(context, MainService.class));
	}

	/**
	 * 开启主服务
	 *
	 * @param context
	 */
	public static void startMainService(Context context) {
		// Any exception from startService is printed and swallowed, so a failed start never
		// reaches the caller.
		try {
			context.startService(new Intent(context,
					MainService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles exceptions the same way as startMainService, but targets StepService;
	 * StepReciever.onReceive reaches it.
	 */
	public static void startStepServie(Context context) {
		try {
			context.startService(new Intent(context,
					StepService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送每步走计数广播
	 *
	 * @param context
	 */
	public static void sendStepService(Context context) {
		// The explicit intent names StepReciever as its component, so the broadcast reaches only
		// that receiver, which then starts StepService.
		Intent step = new Intent(context, StepReciever.class);
		context.sendBroadcast(step);
	}

	public MainReceivers() {
	}

	public MainReceivers(Context context) {
		MainReceivers.init(context);
	}

	/*************************************************************************/

	/**
	 * 开启服务
	 *
	 * @param context
	 * @param type
	 * @return
	 */
	private static boolean startService(Context context, String type) {
		// The START_TYPE extra lets MainService tell who started it: "auto" from BootReceiver,
		// "noop" from AlarmReceiver. The method returns true on every path, because exceptions are
		// caught here.
		try {
			Intent intent = new Intent(context, MainService.class);
			intent.putExtra("START_TYPE", type);
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 监听启动
	 *
	 *
	 */
	public static class BootReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainReceivers.startService(context, "auto");
		}
	}

	/**
	 * 触发onAlarm
	 */
	public static class AlarmReceiver extends BroadcastReceiver {

		/**
		 * 开启循环定时器
		 *
		 * @param context
		 */
		public static void start(Context context) {
			AlarmManager alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent alarmIntent = new Intent(context, AlarmReceiver.class);
			// start and cancel both use request code 0 with FLAG_UPDATE_CURRENT, so calling start
			// again matches the same PendingIntent and replaces the earlier alarm rather than
			// adding a second one. RTC_WAKEUP first fires 10,000 ms after now and then every
			// 10,000 ms.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
					alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// 10秒后开启，每10秒循环
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + 10000L, 10000L,
					pendingIntent);
		}

		/**
		 * 取消循环定时器
		 *
		 * @param context
		 */
		public static void cancel(Context context) {
			AlarmManager alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent alarmIntent = new Intent(context, AlarmReceiver.class);
			// cancel must rebuild a PendingIntent equal to the one from start (same receiver
			// class, request code 0) for AlarmManager.cancel to match it. pendingIntent.cancel
			// then also voids the PendingIntent itself.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
					alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmMgr.cancel(pendingIntent);
			pendingIntent.cancel();
		}

		/**
		 * 以请求码1开启循环定时器
		 *
		 * @param context
		 */
		public static void startOnce(Context context) {
			AlarmManager alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent alarmIntent = new Intent(context, AlarmReceiver.class);
			// Request code 1 makes this PendingIntent distinct from the one start uses with code
			// 0, so both alarms can run at once. Like start, it repeats every 10 seconds rather
			// than firing once.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
					alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// 10秒后开启，每10秒循环
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + 10000L, 10000L,
					pendingIntent);
		}

		/**
		 * 取消请求码1的定时器
		 *
		 * @param context
		 */
		public static void cancelOnce(Context context) {
			AlarmManager alarmMgr = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent alarmIntent = new Intent(context, AlarmReceiver.class);
			// Matches only startOnce's request code 1, so any alarm set by start keeps running.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
					alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmMgr.cancel(pendingIntent);
			pendingIntent.cancel();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every alarm tick calls startService; when MainService is already running, only its
			// start-command handling sees the "noop" type.
			MainReceivers.startService(context, "noop");
		}

	}

	/**
	 * 获取计步服务广播
	 *
	 */
	public static class StepReciever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainReceivers.startStepServie(context);
		}
	}

}
