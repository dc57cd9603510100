/*
 * Runs one upload or download on an executor thread and reports the result through the listener on
 * the configuration's Handler. run() takes the per-key lock and calls the processor's
 * onPreExecute, processData and onPostExecute in that order. It passes itself as the adapter, so
 * the processor can read isStop and isPause and get a downloader or uploader. It then posts
 * success or failure, removes itself from the engine and releases the lock. stop and pause only
 * set volatile flags; ending the transfer is up to the processor reading them.
 */
package com.jalsavex.smart.datatransfer;

import android.os.Handler;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.datatransfer.download.IFileDownloader;
import com.jalsavex.smart.datatransfer.listener.IDataProcessListenerForAdapter;
import com.jalsavex.smart.datatransfer.process.IDataProcessor;
import com.jalsavex.smart.datatransfer.upload.IFileUpLoader;
import com.jalsavex.smart.datatransfer.utils.L;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

/** 可以用做Task进行执行的最小单元
 * 每一个DataTransferTask最为最小的任务单元，自身是一个Runnable，可以在执行过程中被标记为停止或者暂停
 *
 */
public class DataTransferTask implements IDataProcessListenerForAdapter, Runnable{

	final private String taskId;
	/**
	 * volatile because stopTask writes these flags on the caller's thread while the processor
	 * reads them on the pool thread.
	 */
	private volatile boolean stopped = false;
	private volatile boolean paused = false;
	
	private final DataTransferEngine engine;
	private boolean deleteTempFile = false;
	
	final DataProcessInfo info;
	
	/**
	 * @Description: 构造函数
	 * @param engine
	 * @param info
	 * @param deleteTempFile true-则执行结束后，删除下载或者上传的文件  false-执行结束后，不删除下载或者上传的文件，默认为该项
	 */
	public DataTransferTask(DataTransferEngine engine, DataProcessInfo info,boolean deleteTempFile) {
		this.stopped = false;
		this.paused = false;
		this.engine = engine;
		this.info = info;
		// The id equals info.key, so the engine's task map and lock map are indexed by the same
		// string.
		this.taskId = info.key;
		this.deleteTempFile = deleteTempFile;
	}
	
	public DataTransferTask(DataTransferEngine engine, DataProcessInfo info) {
		this(engine, info,false);
	}
	
	
	public void stop(){
		this.stopped = true;
	}
	
	public void pause(){
		this.paused = true;
	}
	
	@Override
	public void run() {
		ReentrantLock loadFromUriLock = info.lock;
		L.d("Start DataTransfer File task [%s]",  taskId);
		if(loadFromUriLock.isLocked())
			L.d("File already is DataTransfer. Waiting... [%s]",  taskId);
		
		// Blocks until any other task holding this key's lock has finished.
		loadFromUriLock.lock();
		try {
			DataProcessOptions options = info.options;
			
			//下载或者上传数据处理器
			IDataProcessor down =  options.getIDataProcessor();
			//通知开始执行
			notifyBeginExecute();
			Object object = down.onPreExecute();
			
			//下载或者上传文件执行过程
			Object relt = down.processData(info.url, info.savePath, this, options.getExtraObject(), options.getRequestPropertyHashMap(), object);
			// The result of onPreExecute is passed into processData, and the result of processData
			// goes through onPostExecute before it reaches the listener.
			relt = down.onPostExecute(relt);
			
			notifySuccess(relt);
		} catch (Exception e) {
			Logger.e("DataTransferTask", "run:" + e.getMessage());
			// Any Exception from the processor calls lands here, including a null processor, so
			// failure is reported once and success is skipped.
			failWith(e);
		}
			finally{
				try {		
					// Removal happens before unlock, so when a waiting task with the same key
					// starts, this task is no longer listed.
					engine.removeTask(getTaskId());
				} catch (Exception e) {
					Logger.e("DataTransferTask", "removeByKey error 不影响使用:" + e.getMessage());
					//ignore if necessary
				}
				loadFromUriLock.unlock();
			}
	}

	private void failWith(Exception exception) {
			notifyFailure(exception);
	}
	
	@Override
	public void onNotifyProgress(final long current, final long total) {
		if(info.listener == null)
			return;
		postToHandler(new Runnable() {
			@Override
			public void run() {
				info.listener.onNotifyProgress(info.url, info.savePath, info.isDownload, current, total);
			}
		}, engine.configuration.handler);
	}
	
	@Override
	public IFileDownloader getDecodeFile() {
		// A downloader set in the per-task options wins; null options or a null downloader fall
		// back to the configuration's default.
		IFileDownloader download = info.options != null ? info.options.getIFileDownloader() : null;
		return download == null ? engine.configuration.fileDownloader : download;
	}

	
	/**文件上传器
	 * @Title: getEnCodeFile 
	 * @return
	 */
	@Override
	public IFileUpLoader getEnCodeFile(){
		IFileUpLoader upload = info.options != null ? info.options.getIFileUpLoader() : null;
		return upload == null ? engine.configuration.fileUpLoader : upload;
	}
	
	public String getTaskId(){
		return this.taskId;
	}
	
	private void notifyBeginExecute() {
		if(info.listener == null)
			return;
		postToHandler(new Runnable() {
			@Override
			public void run() {
				info.listener.onNotifyBeginExecute(info.url, info.savePath, info.isDownload);
			}
		}, engine.configuration.handler);
	}
	
	private void notifyFailure(final Exception exception) {
		// With deleteTempFile set, the file at savePath is deleted on failure too, before the
		// listener is told.
		if(deleteTempFile){
			File file = new File(info.savePath);
			if(file.exists())
				file.delete();
		}
		if(info.listener == null)
			return;
		postToHandler(new Runnable() {
			@Override
			public void run() {
				info.listener.onNotifyPostFail(info.url, info.savePath, info.isDownload, exception);
			}
		}, engine.configuration.handler);
	}
	
	private void notifySuccess(final Object result){
		if(deleteTempFile){
			File file = new File(info.savePath);
			if(file.exists())
				file.delete();
		}
		if(info.listener == null)
			return;
		postToHandler(new Runnable() {
			@Override
			public void run() {
				info.listener.onNotifyPostExecute(info.url, info.savePath, info.isDownload, result);
			}
		}, engine.configuration.handler);
	}
	
	/**
	 * handler is never null after DataTransferConfiguration.build, which creates one when none was
	 * given.
	 */
	static void postToHandler(Runnable r, Handler handler){
		handler.post(r);
	}

	@Override
	public boolean isStop() {
		return this.stopped;
	}

	@Override
	public boolean isPause() {
		return this.paused;
	}

	
}
