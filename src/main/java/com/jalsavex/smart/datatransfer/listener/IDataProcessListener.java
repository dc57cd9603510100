/*
 * Callbacks for one transfer: start, progress with completed and total counts, completion with the
 * task object, and failure with the exception that ended it.
 */
package com.jalsavex.smart.datatransfer.listener;

/**
 * @description 下载进度监听器接口
 */
public interface IDataProcessListener {

	void onNotifyBeginExecute(String uri, String fromFile,
							  boolean needDownFileRealSize);

	void onNotifyProgress(String uri, String fromFile,
						  boolean needDownFileRealSize, long completedNum, long totalNum);

	void onNotifyPostExecute(String uri, String fromFile,
							 boolean needDownFileRealSize, Object task);

	/**
	 * 出错处理
	 */
	void onNotifyPostFail(String keyString, String savePath,
			boolean needDownFileRealSize, Exception e);

}
