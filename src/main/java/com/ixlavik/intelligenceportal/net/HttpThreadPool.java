/*
 * Keeps static pools of Http and Timer workers. Its static initializer sets the running flag of
 * both classes and starts INIT_AMOUNT (5) of each on its own thread, so the pools fill on first
 * class load, for example from Timer.getFreeTimer.
 */
package com.ixlavik.intelligenceportal.net;

import java.util.Vector;

public final class HttpThreadPool
{
	public final static int INIT_AMOUNT = 5; // 初始化数量
	public final static int MAX_AMOUNT = 15; // 最大数量

	public final static Vector<Http> httpPool = new Vector<Http>(); // 用做“网络请求”的数据池

	public final static Vector<Timer> timerPool = new Vector<Timer>(); // 用做"倒计时"的数据池

	private static HttpThreadPool instance = null;

	static int threadID = 0; // 有多少个线程创建

	static {
		Http.setRunning(true);
		Timer.setRunning(true);
		for (int i = 0; i < INIT_AMOUNT; i++) {
			createNewHttpThread();
			createNewTimerThread();
		}
	}

	private HttpThreadPool() {}

	public static HttpThreadPool getInstance() {
		if (instance == null)
			instance = new HttpThreadPool();
		return instance;
	}

	/**
	 * 创建一条新的Thread
	 */
	public static Http createNewHttpThread() {
		Http thread = new Http();
		Thread threadItem = new Thread(thread);
		threadItem.start();
		// The id is assigned after the thread starts, and only Http workers draw from threadID.
		thread.id = threadID++;
		httpPool.addElement(thread);
		return thread;
	}
	
	public static Timer createNewTimerThread() {
		Timer timer = new Timer();
		Thread timerItem = new Thread(timer);
		timerItem.start();
		timerPool.addElement(timer);
		return timer;
	}
}
