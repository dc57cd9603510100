/*
 * Immutable framework settings produced only by its Builder: the task executor, whether it was
 * supplied by the caller, processing order, pool size, thread priority and a Handler. build() must
 * run on the main thread. It fills in a default executor from the pool size, priority and order
 * unless one was supplied, and creates the Handler there so it is tied to the main looper.
 */
package com.jalsavex.smart.frame.app;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalsavex.smart.datatransfer.DefaultConfigurationFactory;
import com.jalsavex.smart.datatransfer.assist.QueueProcessingType;

import java.util.concurrent.Executor;

public class AppConfig {

    final Executor executor;
    /**
     * True when the Builder already held an executor at build time.
     */
    final boolean customExecutor ;
    final QueueProcessingType processingType;
    final int threadPoolSize; //线程池大小
    final int threadPriority; //线程优先级
    /**
     * Created by new Handler() during build(), which only runs on the main thread, so posted work
     * runs on the main looper.
     */
    public final Handler mHandler;

    /**
     * Private, so instances come only from Builder.build() after defaults are filled in.
     */
    private AppConfig(Builder builder){
        this.executor = builder.taskExecutor;
        this.customExecutor = builder.customExecutor;
        this.processingType = builder.processingType;
        this.threadPoolSize = builder.threadPoolSize;
        this.threadPriority = builder.threadPriority;
        this.mHandler = builder.handler;
    }


    public static final class Builder{

        public static final int DEFAULT_THREAD_POOL_SIZE = 5;
        /**
         * Lies inside Thread.MIN_PRIORITY (1) to Thread.MAX_PRIORITY (10), so the default needs no
         * clamping.
         */
        public static final int DEFAULT_THREAD_PRIORITY  = 3;
        public static final QueueProcessingType DEFAULT_TASK_PROCESSING_TYPE = QueueProcessingType.FIFO;
        private Executor taskExecutor;
        private boolean customExecutor = false ;
        private int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
        private int threadPriority = DEFAULT_THREAD_PRIORITY;
        private QueueProcessingType processingType = DEFAULT_TASK_PROCESSING_TYPE;
        private Handler handler ;


        /**
         * Once an executor is set, pool size, priority and order are not used, because
         * initDefaults() only builds an executor when none is set.
         */
        public Builder taskExecutor(Executor taskExecutor) {
            this.taskExecutor = taskExecutor;
            return this;
        }

        /**
         * Sets thread pool size for tasks.<br />
         * Default value - {@link #DEFAULT_THREAD_POOL_SIZE this}
         */
        public Builder threadPoolSize(int threadPoolSize) {
            // The warning fires only if taskExecutor() was called first; calling it afterwards
            // gives no warning, though these values are still ignored.
            if (taskExecutor != null) {
                Log.w("AppFactoryConfigBuilder", "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor()  calls.");
            }
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        /**
         * Sets the priority for task threads. Value <b>must be</b> in range <b>[{@link Thread#MIN_PRIORITY} ..
         * {@link Thread#MAX_PRIORITY}]</b>. If you pass value less than {@link Thread#MIN_PRIORITY} then value {@link
         * Thread#MIN_PRIORITY} will be used. If you pass value greater than {@link Thread#MAX_PRIORITY} then value
         * {@link Thread#MAX_PRIORITY} will be used.<br/>
         * Default value - {@link #DEFAULT_THREAD_PRIORITY this}
         */
        public Builder threadPriority(int threadPriority) {
            if (taskExecutor != null) {
                Log.w("AppFactoryConfigBuilder", "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor()  calls.");
            }
            // Clamps to 1..10: for example 0 becomes 1, 15 becomes 10, and 5 is kept.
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



        /**
         * 构建任务处理策略
         */
        public Builder tasksProcessingOrder(QueueProcessingType processingType) {
            if (taskExecutor != null) {
                Log.w("AppFactoryConfigBuilder", "threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor()  calls.");
            }
            this.processingType = processingType;
            return this;
        }



        /**
         * Throws when called off the main thread. A second build() on the same Builder reuses the
         * executor created by the first one and marks it as custom.
         */
        public AppConfig build() {
            initDefaults();
            return new AppConfig(this);
        }

        private void initDefaults() {

            // A thread without a looper gets null from myLooper(), which also fails this check.
            if (Looper.myLooper() != Looper.getMainLooper() ) {
                throw new IllegalArgumentException("必须在主线程中对AppFactoryConfig 初始化");
            }

            if (taskExecutor == null) {//执行任务的线程池
                taskExecutor = DefaultConfigurationFactory
                        .createExecutor(threadPoolSize, threadPriority, processingType);
            } else {
                customExecutor = true ;
            }


            // The Builder has no setter for handler, so here it is null and a Handler is always
            // created for the calling thread's looper.
            if(handler == null){
                handler = new Handler();
            }
        }
    }

}
