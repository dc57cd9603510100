/*
 * Wraps another stream and passes every read, skip, mark, reset and close to it unchanged. The
 * only thing it adds is a length fixed at construction, which availableLong and available report.
 */
package com.jalsavex.smart.datatransfer.assist;

import java.io.IOException;
import java.io.InputStream;

/**
 * 带有内容长度的输入流，长度取自响应的 Content-Length（未知时为 -1）
 */
public class ContentLengthInputStream extends InputStream {

	/**
	 * Every InputStream call goes to this stream, and closing the wrapper closes it.
	 */
	private final InputStream stream;
	/**
	 * Set once in the constructor and never updated as bytes are read.
	 */
	private final long length;

	public ContentLengthInputStream(InputStream stream, long length) {
		this.stream = stream;
		this.length = length;
	}

	/**
	 * @return 内容总长度
	 */
	public long availableLong() {
		return length;
	}

	@Override
	public int available() {
		// Clamps the long into int range, so a length of 5_000_000_000 reports 2147483647.
		return (int) Math.min(length, Integer.MAX_VALUE);
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

	@Override
	public void mark(int readLimit) {
		stream.mark(readLimit);
	}

	@Override
	public int read() throws IOException {
		return stream.read();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return stream.read(buffer);
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		return stream.read(buffer, byteOffset, byteCount);
	}

	@Override
	public void reset() throws IOException {
		stream.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException {
		return stream.skip(byteCount);
	}

	@Override
	public boolean markSupported() {
		return stream.markSupported();
	}
}
