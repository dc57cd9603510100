/*
 * Routes log calls to an ILog installed through setIlog, and falls back to the shared Logger while
 * none is set; each of the four methods makes the same null check on every call.
 */
package com.jalsavex.smart.core.restful;

import com.jalsavex.smart.commons.util.logger.Logger;

public final class LogHandler {
	/**
	 * Null until setIlog is called; passing null again restores the Logger fallback.
	 */
	private static ILog logger;

	private LogHandler() {

	}

	public static void setIlog(ILog l) {
		logger = l;
	}

	public static void e(String tag, String msg) {
		if (logger != null) {
			logger.e(tag, msg);
		} else {
			Logger.e(tag, msg);

		}
	}

	public static void w(String tag, String msg) {

		if (logger != null) {
			logger.w(tag, msg);
		} else {
			Logger.w(tag, msg);
		}
	}

	public static void d(String tag, String msg) {

		if (logger != null) {
			logger.d(tag, msg);
		} else {
			Logger.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (logger != null) {
			logger.i(tag, msg);
		} else {
			Logger.i(tag, msg);
		}
	}

}
