/*
 * Provides two shared thread pools: a general one with 3 core and up to 5 threads, and a
 * single-thread one named for database work. Each has its own queue bounded at 30 tasks and, when
 * full, drops the oldest queued task to make room. checkQueue and clearQueue act only on the
 * general pool's queue; dbSize reports the database queue length.
 */
package com.gardetia.haian.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorUtil {

    private static final int CORE_POOL_SIZE = 3;//核心线程数
    private static final int MAXIMUM_POOL_SIZE = 5;//总线程
    private static final int KEEP_ALIVE = 1;
    private static final int  MAX_QUEUE_SIZE = 30;
    
    
    
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };
    

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(MAX_QUEUE_SIZE);
    

    private static final ThreadFactory sThreadFactory_db = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "DataBase Operate" + "#" + mCount.getAndIncrement());
        }
    };
    

    private static final BlockingQueue<Runnable> sPoolWorkQueue_db =
            new LinkedBlockingQueue<Runnable>(MAX_QUEUE_SIZE);
    
    
    /**
     * Threads beyond the 3 core start only once the 30-slot queue is full; with 5 busy and 30
     * queued, a new task evicts the oldest queued one. Idle extra threads exit after 1 second.
     */
    public static final Executor DEFAULT_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory,new ThreadPoolExecutor.DiscardOldestPolicy());
    
    
    /**
     * One thread means tasks run one at a time in queue order.
     */
    public static final Executor DB_EXECUTOR = new ThreadPoolExecutor(1, 1, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue_db, sThreadFactory_db,new ThreadPoolExecutor.DiscardOldestPolicy());
    
    
    public static int dbSize(){
    	
    	int size = sPoolWorkQueue_db.size();

    	System.out.println("--dbsize---"+size);
		return size;
    }

  //任务队列达到上限时清空
    public static void checkQueue(){
    	
    	BlockingQueue<Runnable> queue = sPoolWorkQueue;

		// Empties the queue only at the 30 limit; queued tasks are dropped without running, while
		// running ones continue.
		if(queue.size() >= MAX_QUEUE_SIZE){
			queue.clear();
		}
    	
    }
    
    public static void clearQueue(){
    	// Drops every waiting task in the general pool unconditionally; tasks already running are
    	// unaffected.
    	sPoolWorkQueue.clear();
    }
    
  
}
