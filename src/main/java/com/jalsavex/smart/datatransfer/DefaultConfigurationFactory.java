/*
 * Supplies the defaults that DataTransferConfiguration and DataProcessOptions fall back on: a
 * fixed-size thread pool for tasks, a default downloader, the default download processor, and a
 * null uploader. Pool threads come from DownOrUpThreadFactory, which names each thread and sets
 * its priority.
 */
package com.jalsavex.smart.datatransfer;

import android.content.Context;

import com.jalsavex.smart.datatransfer.assist.QueueProcessingType;
import com.jalsavex.smart.datatransfer.assist.deque.LIFOLinkedBlockingDeque;
import com.jalsavex.smart.datatransfer.download.BaseFileDownLoaderByMaf;
import com.jalsavex.smart.datatransfer.download.IFileDownloader;
import com.jalsavex.smart.datatransfer.process.DefaultDataProcessorForDownFile;
import com.jalsavex.smart.datatransfer.process.IDataProcessor;
import com.jalsavex.smart.datatransfer.upload.IFileUpLoader;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @ClassName: DefaultConfigurationFactory
 * @Description: 默认配置工厂
 *
 */
public class DefaultConfigurationFactory {

	private DefaultConfigurationFactory() {
	}

	/**
	 * 创建执行器
	 * @param threadPoolSize
	 * @param threadPriority
	 * @param type
	 * @return
	 */
	public static Executor createExecutor(int threadPoolSize, int threadPriority,
			QueueProcessingType type) {
		// Only LIFO selects the deque; FIFO or any other value, including null, gives a plain
		// LinkedBlockingQueue.
		boolean lifo = type == QueueProcessingType.LIFO;
		BlockingQueue<Runnable> taskQueue = lifo ? new LIFOLinkedBlockingDeque<Runnable>()
				: new LinkedBlockingQueue<Runnable>();
		// Core and maximum size are equal and the queue is unbounded, so at most threadPoolSize
		// threads run and extra tasks wait in the queue; with the Builder defaults that is 3
		// threads.
		return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
				createThreadFactory(threadPriority, "smartcanmaf-pool-"));//固定线程池
	}
	
	/**
	 * @Title: createTaskDistributor 
	 * @Description: 分发任务处理器
	 * @return
	 */
	public static Executor createTaskDistributor() {
		// Cached pool at normal priority; idle threads are reused and new ones are created as
		// needed.
		return Executors.newCachedThreadPool(createThreadFactory(Thread.NORM_PRIORITY, "util-pool-d-"));//缓存线程池
	}

	
	/** 默认的下载器
	 * @Title: createIFileDownloader 
	 * @param context
	 * @return
	 */
	public static IFileDownloader createIFileDownloader(Context context){
		return new BaseFileDownLoaderByMaf(context);
	}
	
	
	/**设置默认的下载处理过程
	 * @Title: getDefaultDownFileProcess 
	 * @return
	 */
	public static IDataProcessor getDefaultDownFileProcess(){
		return new DefaultDataProcessorForDownFile();
	}
	
	/**
	 * 创建线程工厂
	 * @param threadPriority
	 * @param threadNamePrefix
	 * @return
	 */
	private static ThreadFactory createThreadFactory(int threadPriority, String threadNamePrefix) {
		return new DownOrUpThreadFactory(threadPriority, threadNamePrefix);
	}
	
	
	/** 默认文件上传器，没有默认实现，返回null
	 * @Title: createIFileUpLoader 
	 * @param context
	 * @return
	 */
	public static IFileUpLoader createIFileUpLoader(Context context){
		return null;
	}

	/**
	 * @ClassName: DownOrUpThreadFactory
	 * @Description: 创建非守护、指定优先级的任务线程
	 */
	private static class DownOrUpThreadFactory implements ThreadFactory {
		/**
		 * Static, so each new factory takes the next pool number: threads of the first pool are
		 * named smartcanmaf-pool-1-thread downOrUpFile-1, then -2, and so on.
		 */
		private static final AtomicInteger poolNumber = new AtomicInteger(1);
		private final ThreadGroup group;
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;
		private final int priority;

		DownOrUpThreadFactory(int threadPriority, String threadNamePrefix) {
			priority = threadPriority;
			// This is the group of the thread that builds the factory, not of the pool threads
			// that run later.
			group = Thread.currentThread().getThreadGroup();
			namePrefix = threadNamePrefix + poolNumber.getAndIncrement() + "-thread downOrUpFile-";
		}

		@Override
		public Thread newThread(Runnable r) {
			// A stack size of 0 means the platform default.
			Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
			// A new thread inherits daemon status from the thread that creates it, so this forces
			// pool threads to be non-daemon.
			if (thread.isDaemon())
				thread.setDaemon(false);
			// Thread.setPriority throws IllegalArgumentException outside 1 to 10; the Builder
			// clamps its value into that range first.
			thread.setPriority(priority);
			return thread;
		}
	}
}
