/*
 * Gives a data processor its stop and pause checks, a progress sink, and the downloader and
 * uploader it should use.
 */
package com.jalsavex.smart.datatransfer.listener;

import com.jalsavex.smart.datatransfer.download.IFileDownloader;
import com.jalsavex.smart.datatransfer.upload.IFileUpLoader;

public interface IDataProcessListenerForAdapter extends ITaskOperation {
	
	/** 进度回调方法
	 * @param currentDownNum
	 * @param totalDownNum
	 */
	public void onNotifyProgress(long currentDownNum, long totalDownNum);

	/** 获取解码器
	 */
	IFileDownloader getDecodeFile();
	
	/** 获取编码器
	 */
	IFileUpLoader getEnCodeFile();
		
}
