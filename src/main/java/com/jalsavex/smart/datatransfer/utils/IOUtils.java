/*
 * Static helpers for finishing with streams, where a failure while reading or closing is swallowed
 * rather than passed to the caller.
 */
package com.jalsavex.smart.datatransfer.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流操作工具
 */
public final class IOUtils {

	/**
	 * Drain chunk size, 32 * 1024 = 32768 bytes per read.
	 */
	private static final int BUFFER_SIZE = 32 * 1024;

	private IOUtils() {
	}

	/**
	 * 关闭流，忽略null和关闭时的异常
	 */
	public static void closeSilently(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * 读完并关闭流（让连接可以复用），忽略null和读取中的异常
	 */
	public static void readAndCloseStream(InputStream is) {
		if (is == null) {
			return;
		}
		final byte[] bytes = new byte[BUFFER_SIZE];
		try {
			// The loop body is empty: the data is discarded, and only the end-of-stream -1 or an
			// exception stops the loop.
			while (is.read(bytes, 0, BUFFER_SIZE) != -1) {
			}
		} catch (IOException ignored) {
		} finally {
			// Runs even when a read throws, so the stream is closed in every case.
			closeSilently(is);
		}
	}
}
