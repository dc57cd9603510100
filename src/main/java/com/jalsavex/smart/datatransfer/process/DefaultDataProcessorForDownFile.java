/*
 * Downloads a file into savePath.tmp with resume support, then renames the .tmp to savePath once
 * the copy finishes. processData checks the listener's stop and pause flags before it starts and
 * again before every read. It gets the stream from the listener's downloader and, when a partial
 * .tmp exists, requests the remaining bytes with a Range header. A pause keeps the .tmp for a
 * later resume and a stop deletes it; only an uninterrupted run returns the saved File, otherwise
 * the result is null.
 */
package com.jalsavex.smart.datatransfer.process;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.datatransfer.assist.ContentLengthInputStream;
import com.jalsavex.smart.datatransfer.listener.IDataProcessListenerForAdapter;
import com.jalsavex.smart.datatransfer.utils.FileUtils;
import com.jalsavex.smart.datatransfer.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 处理下载文件，使用断点续传功能（保存文件的时候，文件名上会加上后缀.tmp）
 */
public class DefaultDataProcessorForDownFile implements IDataProcessor {

	/**
	 * Per-instance read buffer, so each read in the copy loop moves at most 1024 bytes.
	 */
	private byte[] buffer = new byte[1024];
	
	@Override
	public Object onPreExecute() {
		return null;
	}

	/**
	 * 下载文件到本地
	 * 
	 * @param keyString
	 *            文件来源
	 * @param savePathHost
	 *            文件目标保存地址
	 * @return 返回保存到的本地文件
	 */
	@Override
	public Object processData(String keyString, String savePathHost,
			IDataProcessListenerForAdapter dataProgressListener,
			Object extendData, Map<String, Object> headers, Object processedPreData)
					throws Exception {
		File saveHost = new File(savePathHost);
		File tmp = new File(saveHost.getAbsolutePath()+".tmp");
		ContentLengthInputStream input = null;
		OutputStream output = null;
		try {
			if (dataProgressListener.isStop()) {
				Logger.w("DefaultDataProcessorForDownFile",
						"还没有开始下载检查发现，任务被终止---------------");
				return null;
			}
			if (dataProgressListener.isPause()) {
				Logger.w("DefaultDataProcessorForDownFile",
						"还没有开始下载检查发现，任务被暂停---------------");
				return null;
			}
			input = dataProgressListener.getDecodeFile().getStream(keyString, extendData, headers);
			long mTotal = 0;
			long mCurrent = 0;
			if (input != null) {
				// mTotal comes from the first, unranged request, so it stays the whole-file size
				// that both the resume check and the progress reports use.
				mTotal = input.availableLong();
			}

			boolean append = false;
			if (tmp.exists() && tmp.isFile()) {
				append = true;
				mCurrent = tmp.length();
			}
			// 断点续传逻辑
			if (mCurrent > 0) {
				// 如果已下载的文件的大小比需要下载的文件大或相同，则删除这个临时文件，从头开始下载
				if (mCurrent >= mTotal) {
					// E.g. a 500-byte .tmp for a 500-byte file is deleted and the download
					// restarts from byte 0, using the full stream that is already open.
					tmp.delete();
					mCurrent = 0;
				}
				// 如果已下载的大小小于文件的大小，则直接下载剩下的部分
				else {
					// E.g. a 300-byte .tmp of a 1000-byte file sends "bytes=300-", so the new
					// stream starts at offset 300 and its bytes are appended.
					String rangeString = "bytes=" + mCurrent + "-";
					//如果headers为空则创建的headers是空的map，否则直接复用传进来的headers
					Map<String, Object> h = headers == null ? new HashMap<String, Object>()
						: headers;
					// When the caller passes a headers map, it is changed in place and keeps this
					// Range entry after the call.
					h.put("Range", rangeString);
					// The first stream was needed only for its length and is closed before the
					// ranged one is opened.
					input.close();
					input = dataProgressListener.getDecodeFile().getStream(keyString, extendData, h);
				}
			}
			else {
				mCurrent = 0;
			}
			// append is true whenever a .tmp existed, so new bytes follow the resumed part; the
			// output uses a 32 KB buffer.
			output = FileUtils.openOutput(tmp, append, 32*1024);
			if (output != null) {
				if (input != null) {
					int len;
					while (!dataProgressListener.isStop()
							&& !dataProgressListener.isPause() && (len = input.read(buffer)) > 0) {
						output.write(buffer, 0, len);
						mCurrent += len;
						// mCurrent counts from the resume offset, so progress reaches the full
						// size at the end, e.g. 300 + 700 = 1000.
						dataProgressListener.onNotifyProgress(mCurrent, mTotal); //记录下载进度
					}
				}
			}
			// The target is deleted before the outcome is checked, so it is gone even when the
			// task then pauses or stops.
			if (saveHost.exists() && saveHost.isFile()) {
				saveHost.delete();
			}
			output.flush();
			if (dataProgressListener.isPause()) {
				Logger.w("DefaultDataProcessorForDownFile", "下载检查发现，任务被暂停，不会删除临时文件---------------");
			}
			else {
				if (dataProgressListener.isStop()) {
					Logger.w("DefaultDataProcessorForDownFile", "下载检查发现，任务被终止---------------");
					//任务被终止，则删除临时文件
					if (tmp.exists() && tmp.isFile()) {
						tmp.delete();
					}
				}
				else {
					// This branch runs only when neither flag is set; it is the one place where
					// the .tmp is promoted and a File is returned.
					tmp.renameTo(saveHost);
					return saveHost;
				}
			}
		} catch (IOException e) {
			Logger.w("DefaultDataProcessorForDownFile", "processData:"+ e.getMessage());
			throw e;
		} finally {
			// Both streams are closed on every path, including early returns and rethrown
			// IOExceptions.
			IOUtils.closeSilently(output);
			IOUtils.closeSilently(input);
		}
		
		// Reached after a pause or stop during the copy, and returns null to signal that no file
		// was produced.
		return null;
	}

	@Override
	public Object onPostExecute(Object processedData) {
		// Passes the result of processData through unchanged.
		return processedData;
	}

}
