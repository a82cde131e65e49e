/*
 * Static helpers for running Thread and Runnable objects, backed by a lazily created singleton
 * that owns a bounded ThreadPoolExecutor. execute() creates the singleton on first use and logs
 * the executor's task count. It then starts the thread itself if it is not alive. shutdown and
 * purge do nothing before the singleton exists.
 */
package com.mivelin.thread;

import com.mivelin.utils.LogUtils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TThreadPool{
	private static TThreadPool mPool = null;
	
	/**
	 * With 8 core threads, 16 maximum threads and a queue of 32: once 8 threads are busy, tasks
	 * queue. Extra threads start only when the queue is full, and any task beyond that goes to the
	 * handler below, which logs it without running it.
	 */
	public ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
			8, 16, 0L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>( 32 ), new RejectedExecutionHandler(){

				@Override
				public void rejectedExecution(Runnable r,
						ThreadPoolExecutor executor) {
					LogUtils.info(LogUtils.MAIN_TAG, "Reject "+r.toString());
				}
		
			}
		);
	public static void execute(Thread mThread){
		if (mPool==null){
			mPool = new TThreadPool();
		}
		LogUtils.info(LogUtils.USER_TAG, "New Thread " + mThread.toString());
		LogUtils.info(LogUtils.USER_TAG, "Count " + mPool.threadPoolExecutor.getTaskCount());
		if (!mThread.isAlive())
			mThread.start();
	}
	
	public static void executeDirectly(Thread mThread){
		mThread.run();
	}
	public static void executeDirectly(Runnable mRunnable){
		mRunnable.run();
	}
	
	public static void shutdown(){
		if (mPool == null) return;
		mPool.threadPoolExecutor.shutdown();
	}
	
	public static void purge(){
		if (mPool == null) return;
		mPool.threadPoolExecutor.purge();
	}
	
	public static void stop(){
		mPool = null;
	}
}
