/*
 * Static file helpers that cannot be instantiated. One opens a buffered output stream after making
 * sure the parent directory exists. One returns the SD card root from SDCardUtils. One copies a
 * whole file through FileChannel transfer and forces both channels to storage. The copy reports
 * every failure only through the log, so callers cannot tell success from failure by return value.
 */
package com.jalsavex.smart.datatransfer.utils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.commons.util.system.SDCardUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileUtils {

	private FileUtils(){ }

	/**
	 * Opens a buffered output stream, creating the parent directory if needed.
	 */
	public static OutputStream openOutput(File outputFile, boolean append, int bufferSize) throws FileNotFoundException {
		File outputDir = outputFile.getParentFile();
		if ( !outputDir.exists() ) {
			outputDir.mkdirs();
		}
		// The result of mkdirs() is not read, so existence is checked again; a directory that
		// still does not exist is reported as FileNotFoundException, the same type
		// FileOutputStream throws.
		if ( !outputDir.exists() ) {
			throw new FileNotFoundException("Could not create directory " + outputDir.toString());
		}

		// With append true, writes go after the existing content; with false, the file is
		// truncated. BufferedOutputStream rejects a bufferSize of zero or less with
		// IllegalArgumentException.
		return new BufferedOutputStream(new FileOutputStream(outputFile, append), bufferSize);
	}

	/**
	 * get sdcard path
	 */
	public static File getSDPath(){
	    return SDCardUtils.getSDPath();
	}


	/**
	 * 复制文件（文件包含文本文件,以及二进制文件）
	 *
	 */
	public static void fileChannelCopy(File s, File t) {
		// A null source or target is only logged, and the method returns without copying.
		if(s ==null) {
			Logger.w("FileUtils","源文件不存在");
			return ;
		}
		if(t == null) {
			Logger.w("FileUtils","目标文件不存在");
			return ;
		}
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			fi = new FileInputStream(s);
			// Opening the target without append creates it or truncates existing content before
			// the transfer starts.
			fo = new FileOutputStream(t);

			in = fi.getChannel();// 得到对应的文件通道

			out = fo.getChannel();// 得到对应的文件通道
			/*
			 * 1：position – 文件中的位置，从此位置开始传输；必须为非负数 2：count
			 * – 要传输的最大字节数；必须为非负数 3：target – 目标通道
			 * 返回值:实际已传输的字节数，可能为零
			 */
			in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道

			/*
			 * 强制要求提供与此通道的文件相关联的分区中的所有更新到存储上的更新。 如果此通道的文件位于本地存储上，那么当此方法返回时，可以保证抵达该时刻为止所有此通道文件上所做的改变都已写入到这个存储上。
			 * 如果此通道的文件不位于本地存储上，不作任何保证。
			 */
			in.force(true);
			// Forcing both channels means, for local storage, the copied bytes are on disk when
			// the method returns.
			out.force(true);

			fi.close();
			fo.close();
		} catch (IOException e) {
			// IOExceptions are logged with their message and not rethrown.
			Logger.w("FileUtils","fileChannelCopy:" + e.getMessage());
		}finally{
			// Closing the channels here covers the paths where an exception skipped the explicit
			// close calls above.
			try {
				if(in !=null ){
					in.close();
				}
				if(out !=null){
					out.close();
				}
			} catch (IOException e) {
				Logger.w("FileUtils","fileChannelCopy:" + e.getMessage());
			}
		}
	}
}
