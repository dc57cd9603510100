/*
 * Names a cached file after the MD5 hex digest of its URL plus an optional suffix, so the same URL
 * always maps to the same file name.
 */
package com.calranix.lib.update;

import zenratro.codec.digest.Digest;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * This class provides a common way to derive a unique file name.
 */
public class IdProvider {
	public static final int RESERVE_FOR_UPDATE = 900000;

	public static final String FILE_TYPE_IMAGE = ".png";
	public static final String FILE_TYPE_APK = ".apk";

	/**
	 * 通过URL的MD5值来确定唯一的文件名。
	 */
	public static String parseFileName(String urlStr, String fileType) {
		//urlStr为空时返回null
		if (urlStr == null) {
			if(LibDebug.isLogOn) {
				LogUtils.log("IdProvider", "parseFileName(urlStr)", "urlStr == null");
			}
			return null;
		}
		// Example: a URL with fileType FILE_TYPE_APK gives the hex digest followed by ".apk"; a
		// null fileType returns the bare digest.
		String fileName = Digest.md5Hex(urlStr);
		if(LibDebug.isLogOn) {
			LogUtils.log("IdProvider", "parseFileName(urlStr)", "urlStr = " + urlStr + ", md5 = " + fileName + ", fileType = " + fileType);
		}
		if (fileType != null) {
			fileName += fileType;
		}
		return fileName;
	}

}
