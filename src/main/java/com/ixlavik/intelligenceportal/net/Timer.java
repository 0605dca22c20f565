/*
 * Pooled countdown worker, each running on its own thread from HttpThreadPool. Callers obtain one
 * through getFreeTimer, which claims it, and then call startTime. While idle the thread waits;
 * once started, it ticks once per second until seconds reaches timeout, then cancels the
 * controller, calls the handler and resets itself through stopTime.
 */
package com.ixlavik.intelligenceportal.net;

import android.util.Log;

import com.ixlavik.intelligenceportal.utils.LogUtil;

@SuppressWarnings("all")
public class Timer implements Runnable
{
	public interface TimerController
	{
		void cancel();
	}

	public interface TimerHandler
	{
		void timeoutHandle(TimerController controller);
	}

	private int seconds = 0; // 已经流失的时间
	public int timeout = DEFAULT_TIMEOUT; // 计时器超时时间
	public static final int DEFAULT_TIMEOUT = 60;
	private static boolean running = false; // 字面意思，是否运行
	private boolean runningState = false; // 同上
	private volatile boolean claimed = false; // 已被getFreeTimer分配但尚未停止
	private static int autoId = 0;
	public int id = -1; // 标识
	private TimerHandler timerHandler = null;
	private TimerController controller = null;
	private final static String tag = Timer.class.getSimpleName();

	public Timer()
	{
		this.id = autoId++;
	}

	public void run()
	{
		while (running) {
			timerThreadWait();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				Log.e("cifer", ex.toString());
			}

			// With the default timeout of 60, the handler fires after about 60 one-second sleeps;
			// without a handler, the timer only resets.
			if (++seconds >= timeout) {
				if (timerHandler != null) {
					if (controller != null)
						controller.cancel();

					timerHandler.timeoutHandle(controller);
				}

				stopTime();
			}
		}
	}

	/**
	 * Blocks only while idle and running; notify in startTime or setRunning wakes it.
	 */
	private synchronized void timerThreadWait()
	{
		if (!runningState && running) {
			try {
				wait(); // 线程阻塞
			} catch (InterruptedException ignored) {
				Log.d("cifer", "Timer\ufffd\u07f3\ufffdwait()\ufffd\ufffd\ufffd\ucce3");
			}
		}
	}

	/**
	 * 获取空闲闹钟
	 */
	public static synchronized Timer getFreeTimer(TimerController controller)
	{
		Timer timer = null;
		// 遍历timer数据池是否有空余资源，根据MAX_AMOUNT设置为15
		int i = 0;
		// Scans up to MAX_AMOUNT (15) slots and creates new timers for slots beyond the current
		// pool size. A timer qualifies only if it is neither counting down nor already claimed.
		while (i < HttpThreadPool.MAX_AMOUNT) {
			if (i < HttpThreadPool.timerPool.size())
				timer = HttpThreadPool.timerPool.elementAt(i);
			else timer = HttpThreadPool.createNewTimerThread();

			if (timer != null && !timer.isRunningState() && !timer.claimed) {
				timer.claimed = true;
				timer.controller = controller;
				return timer;
			}

			i++;
		}

		// The index reaches 15 only when the scan finds no free timer; an extra timer is then
		// created beyond the limit.
		if (i == HttpThreadPool.MAX_AMOUNT) {
			LogUtil.d(tag, "警告:Timer数量超过峰值"); // 当timer资源不足时
			timer = HttpThreadPool.createNewTimerThread();
			timer.claimed = true;
			timer.controller = controller;
		}

		return timer;
	}

	public static void setRunning(boolean isRunning)
	{
		running = isRunning;
		// Wakes every waiting timer only when stopping, so their loops see running false and exit.
		if (!isRunning) {
			for (int i = 0; i < HttpThreadPool.timerPool.size(); i++) {
				Timer timer = HttpThreadPool.timerPool.elementAt(i);
				synchronized (timer) {
					timer.notifyAll();
				}
			}
		}
	}

	/**
	 * 开始倒计时
	 */
	public synchronized void startTime(TimerHandler timerHandler)
	{
		Log.d("cifer", "Timer Thread " + id + " start");
		this.timerHandler = timerHandler;
		runningState = true;
		notify(); // 唤醒线程
	}

	/** 关闭倒计时 */
	public void stopTime()
	{
		// Clears claimed and restores the 60-second default, which lets getFreeTimer hand this
		// timer out again.
		this.seconds = 0;
		this.timeout = DEFAULT_TIMEOUT;
		runningState = false;
		claimed = false;
	}

	public boolean isRunningState()
	{
		return runningState;
	}
}
