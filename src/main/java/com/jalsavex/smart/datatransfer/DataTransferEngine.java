/*
 * Tracks live tasks by id and hands them to the configured executor. DataTransfer calls hasTask
 * before creating a task, gets a per-key lock from getLock, and then calls submit, which registers
 * the task before running it. Each task calls removeTask when it ends, and stopTask sets its stop
 * or pause flag.
 */
package com.jalsavex.smart.datatransfer;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

public class DataTransferEngine{

	//锁队列
	private final Map<String, ReentrantLock> lockMap = new WeakHashMap<String, ReentrantLock>();
	// Executors
	private Executor executor;
		
	final DataTransferConfiguration configuration;
	
	private final Map<String, DataTransferTask> taskMap = Collections.synchronizedMap(new HashMap<String, DataTransferTask>());
		
	DataTransferEngine(DataTransferConfiguration configuration) {
		this.configuration = configuration;
		executor = configuration.taskExecutor;
	}
	
	/**
	 * Tasks with the same key get the same lock, so DataTransferTask.run runs them one after
	 * another.
	 */
	ReentrantLock getLock(String key){
		ReentrantLock lock = lockMap.get(key);
		if (lock == null) {
			lock = new ReentrantLock();
			lockMap.put(key, lock);
		}
		return lock;
	}


	/** Submits task to execution pool */
	void submit(DataTransferTask task) {
		// Registering before execute makes the task visible to hasTask whether the executor starts
		// it at once or queues it.
		taskMap.put(task.getTaskId(), task);
		executor.execute(task);
	}
	
	/** 是否存在相同的key任务 */
	boolean hasTask(String key){
		return taskMap.containsKey(key);
	}
	
	
	/** 移除任务,在执行结束后将任务移除掉 */
	boolean removeTask(String key){
		if(TextUtils.isEmpty(key))
			return false;
		try {		
			taskMap.remove(key);
		} catch (Exception e) {
			Logger.w("DataTransferEngine", "removeByKey task exception key is " + key);
		}
		return true;
	}
	
	/** stop 执行任务
	 * @param key 获取任务key值
	 * @return 
	 * 
	 */
	boolean stopTask(String key, boolean isDeleteTempFile){
		try {		
			DataTransferTask task = taskMap.get(key);
			if(task != null){
				// true means stop and false means pause; an unknown key still returns true.
				if(isDeleteTempFile){
					task.stop();
				}else{
					task.pause();
				}
			}
		} catch (Exception e) {
			Logger.w("DataTransferEngine", "stop task exception key is " + key + " isDeleteTempFile " + isDeleteTempFile);
			return false;
		}
		return true;
	}
	
	/** Stops engine: shuts down its own executor (not a custom one) and clears internal data. <br /> */
	void shutdown() {
		// Only the engine's own pool, the ThreadPoolExecutor built by the factory, is shut down; a
		// custom executor is left to its owner.
		if (!configuration.customExecutor) {
			((ExecutorService) executor).shutdownNow();
		}
		lockMap.clear();
		taskMap.clear();
	}
}
