/*
 * Package-private value object for one transfer, with every field final and set once in the
 * constructor, so an instance describes a transfer that cannot change afterwards. isDownload gives
 * the direction, and the lock and key travel with the task for the code that coordinates it.
 */
package com.jalsavex.smart.datatransfer;

import com.jalsavex.smart.datatransfer.listener.IDataProcessListener;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 一个下载或上传任务所需的全部信息
 */
final class DataProcessInfo {

	final String url;
	final String savePath;
	final IDataProcessListener listener;
	final DataProcessOptions options;
	final boolean isDownload;
	final ReentrantLock lock;
	final String key;

	public DataProcessInfo(String url, String savePath, IDataProcessListener listener,
			DataProcessOptions options, boolean isDownload, ReentrantLock lock, String key) {
		this.url = url;
		this.savePath = savePath;
		this.listener = listener;
		this.options = options;
		this.isDownload = isDownload;
		this.lock = lock;
		this.key = key;
	}
}
