/*
 * Logs through android.util.Log under one tag and can be switched off globally. Every level method
 * goes through log(), which returns early when logging is off and only then formats the message.
 */
package com.jalsavex.smart.datatransfer.utils;

import android.util.Log;

/**
 * 数据传输模块的日志，消息可以带 String.format 参数
 */
public final class L {

	private static final String TAG = "DataTransfer";

	/**
	 * volatile, so a switch made by writeLogs on one thread is seen by logging calls on other
	 * threads.
	 */
	private static volatile boolean writeLogs = true;

	private L() {
	}

	public static void writeLogs(boolean enable) {
		writeLogs = enable;
	}

	public static void d(String message, Object... args) {
		log(Log.DEBUG, message, args);
	}

	public static void i(String message, Object... args) {
		log(Log.INFO, message, args);
	}

	public static void w(String message, Object... args) {
		log(Log.WARN, message, args);
	}

	public static void e(String message, Object... args) {
		log(Log.ERROR, message, args);
	}

	private static void log(int priority, String message, Object... args) {
		if (!writeLogs) {
			return;
		}
		// Formatting is skipped when there are no args, so a bare message that contains % is
		// printed as it is instead of being parsed as a format.
		if (args != null && args.length > 0) {
			message = String.format(message, args);
		}
		Log.println(priority, TAG, message);
	}
}
