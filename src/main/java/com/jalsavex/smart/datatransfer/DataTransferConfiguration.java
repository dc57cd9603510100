/*
 * Collects what a DataTransferEngine needs: the executor that runs tasks, the default downloader
 * and uploader, pool size, thread priority and queue order, the application context, and the
 * Handler that listener callbacks are posted to. Builder gathers the values, and build() fills the
 * gaps before the private constructor copies them into final fields. Pool size, priority and queue
 * order only take effect when no executor is supplied, because fillDefaults builds a pool from
 * them only in that case.
 */
package com.jalsavex.smart.datatransfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalsavex.smart.datatransfer.assist.QueueProcessingType;
import com.jalsavex.smart.datatransfer.download.IFileDownloader;
import com.jalsavex.smart.datatransfer.upload.IFileUpLoader;
import com.jalsavex.smart.datatransfer.utils.L;

import java.util.concurrent.Executor;

/**
 *数据传输配置
 *初始化 执行线程池、下载器、上传器、回调Handler等
 */
public class DataTransferConfiguration {

	final IFileDownloader fileDownloader;
	final IFileUpLoader fileUpLoader;
	final Executor taskExecutor;
	/**
	 * True only when the caller supplied an executor; the engine then leaves that executor running
	 * when it shuts down.
	 */
	final boolean customExecutor;
	
	final QueueProcessingType queueProcessingType;
	final int threadPoolSize;
	final int threadPriority;
	
	/**
	 * The application context taken in the Builder constructor; DataTransfer uses it to check
	 * network availability before each transfer.
	 */
	final Context context;
	// 任务回调所使用的Handler
	final Handler handler;
	
	private DataTransferConfiguration(final Builder builder){
		fileDownloader = builder.fileDownloader;
		fileUpLoader = builder.fileUpLoader;
		taskExecutor = builder.taskExecutor;
		customExecutor = builder.customExecutor;
		queueProcessingType = builder.queueProcessingType;
		threadPoolSize = builder.threadPoolSize;
		threadPriority = builder.threadPriority;
	
		context = builder.context;
		
		handler = builder.handler;
	}
	
	/**
	 * @ClassName: Builder
	 * @Description: 存放执行过程所有的指示
	 */
	public static class Builder{
		public static final int DEFAULT_THREAD_POOL_SIZE = 3;
		public static final int DEFAULT_THREAD_PRIORITY = 3;
		public static final QueueProcessingType DEFAULT_TASK_PROCESSING_TYPE = QueueProcessingType.FIFO;
		
		private Context context;
		private Handler handler;
		private IFileDownloader fileDownloader;
		private IFileUpLoader fileUpLoader;
		private Executor taskExecutor;
		private boolean customExecutor = false;
		private int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
		private int threadPriority = DEFAULT_THREAD_PRIORITY;
		private QueueProcessingType queueProcessingType = DEFAULT_TASK_PROCESSING_TYPE;
		
		/**
		 * @param context Application context
		 */
		public Builder(Context context) {
			// context must be non-null, or this line throws NullPointerException.
			this.context = context.getApplicationContext();
		}


		/**
		 * @Title: handler 
		 * @Description: 设置回调句柄
		 * @param handler
		 * @return
		 */
		public Builder handler(Handler handler) {
			this.handler = handler;
			return this;
		}
		

		/**
		 * @Title: fileDownloader 
		 * @Description: 配置文件下载器
		 * @param fileDownloader
		 * @return
		 */
		public Builder fileDownloader(IFileDownloader fileDownloader) {
			this.fileDownloader = fileDownloader;
			return this;
		}
		
		
		/**
		 * @Title: fileUpLoader 
		 * @Description: 配置文件上传器
		 * @param fileUpLoader
		 * @return
		 */
		public Builder fileUpLoader(IFileUpLoader fileUpLoader) {
			this.fileUpLoader = fileUpLoader;
			return this;
		}

		/**
		 * @Title: taskExecutor 
		 * @Description:  Sets custom {@linkplain Executor executor} for transfer tasks.<br />
		 * Default value - executor that was set by
		 * {@link #threadPoolSize(int)} and {@link #threadPriority(int)}
		 * setting您的设置都会被忽略
		 * @param executor 你想设置进去的
		 */
		public Builder taskExecutor(Executor executor) {
			// A non-null executor here makes threadPoolSize, threadPriority and
			// tasksProcessingOrder have no effect, since fillDefaults only builds a pool while
			// this is null.
			this.taskExecutor = executor;
			return this;
		}
		
		/**线程池设置
		 * @param threadPoolSize Default value - {@link #DEFAULT_THREAD_POOL_SIZE this}
		 */
		public Builder threadPoolSize(int threadPoolSize) {
			// The warning appears only when an executor was set earlier; if the calls come in the
			// other order, the values are stored silently and still ignored.
			if (taskExecutor != null) {
				L.w("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor()  calls.");
			}
			this.threadPoolSize = threadPoolSize;
			return this;
		}
		
		/** 设置线程切换优先级
		 * @param threadPriority Min value - {@linkplain Thread#MIN_PRIORITY 1};<br />
		 *            Max value - {@linkplain Thread#MAX_PRIORITY 10}.<br />
		 *            Default value - {@link #DEFAULT_THREAD_PRIORITY this}
		 */
		public Builder threadPriority(int threadPriority) {
			if (taskExecutor != null) {
				L.w("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor()  calls.");
			}
			// Clamps into the range Thread.MIN_PRIORITY to Thread.MAX_PRIORITY: 0 becomes 1, 15
			// becomes 10, and 5 stays 5.
			if (threadPriority < Thread.MIN_PRIORITY) {
				this.threadPriority = Thread.MIN_PRIORITY;
			} else {
				if (threadPriority > Thread.MAX_PRIORITY) {
					this.threadPriority = Thread.MAX_PRIORITY;
				} else {
					this.threadPriority = threadPriority;
				}
			}
			return this;
		}
		
		/** 设置用于处理任务的队列类型。
		 * @param tasksProcessingType Initial Default value - {@link QueueProcessingType#FIFO}FIFO
		 */
		public Builder tasksProcessingOrder(QueueProcessingType tasksProcessingType) {
			if (taskExecutor != null) {
				L.w("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor()  calls.");
			}
			this.queueProcessingType = tasksProcessingType;
			return this;
		}
		
		
		/** Builds configured {@link DataTransferConfiguration} object */
		public DataTransferConfiguration build() {
			// fillDefaults must run first so that the constructor copies a real executor,
			// downloader and handler rather than nulls.
			fillDefaults();
			return new DataTransferConfiguration(this);
		}
		
		/**
		 * 配置默认初始化参数
		 */
		private void fillDefaults() {
			if (taskExecutor == null) {
				taskExecutor = DefaultConfigurationFactory.createExecutor(threadPoolSize, threadPriority,
						queueProcessingType);
			} else {
				customExecutor = true;
			}
			if (fileDownloader == null) {
				fileDownloader = DefaultConfigurationFactory.createIFileDownloader(context);
			}
			
			if (fileUpLoader == null) {
				// The factory returns null, so there is no uploader unless one is set on this
				// Builder or in the per-task options.
				fileUpLoader = DefaultConfigurationFactory.createIFileUpLoader(context);
			}
			
			// With no handler given, build() must run on the main thread: new Handler() binds to
			// the current thread's Looper, so callbacks are then posted to the UI thread.
			if(handler == null && Looper.myLooper() != Looper.getMainLooper())
				throw new IllegalArgumentException("DataTransferConfiguration build() 必须在UI线程中执行，如果不是，需要在UI线程  new Handler() 配置进来 ");
			
			if(handler == null && Looper.myLooper() == Looper.getMainLooper())
				handler = new Handler();
		}
	}
}
