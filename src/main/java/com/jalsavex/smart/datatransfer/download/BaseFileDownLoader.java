/*
 * Opens a buffered, length-tagged input stream for an HTTP or HTTPS URI using HttpURLConnection.
 * getStream picks a path from the URI scheme. Network URIs go to getStreamFromNetwork, which
 * builds every connection through createConnection and follows 3xx responses through their
 * Location header. It then wraps the body together with the server's Content-Length. Any other
 * scheme reaches getStreamFromOtherSource, which throws unless a subclass overrides it. The
 * timeouts are fixed at construction and applied to every connection, redirect hops included.
 */
package com.jalsavex.smart.datatransfer.download;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.jalsavex.smart.datatransfer.assist.ContentLengthInputStream;
import com.jalsavex.smart.datatransfer.exception.SelfIOException;
import com.jalsavex.smart.datatransfer.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BaseFileDownLoader implements IFileDownloader {
	public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000; // milliseconds
	public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000; // milliseconds
	/**
	 * Characters that Uri.encode leaves as they are in createConnection, so an already formed URL
	 * keeps its separators and its existing percent escapes.
	 */
	protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
	protected static final int MAX_REDIRECT_COUNT = 5; // MaxRedirectionCount
	protected static final int BUFFER_SIZE = 32 * 1024; 
	private final int connectTimeout;
	private final int readTimeout;
	
	private Context context;

	public BaseFileDownLoader() {
		this.connectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
		this.readTimeout = DEFAULT_HTTP_READ_TIMEOUT;
	}

	public BaseFileDownLoader(Context context) {
		this.connectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
		this.readTimeout = DEFAULT_HTTP_READ_TIMEOUT;
		this.context = context;
	}

	@Override
	public ContentLengthInputStream getStream(String downFileUri,
			Object extendData, Map<String, Object> headers) throws IOException {
		switch (Scheme.ofUri(downFileUri)) {
			case HTTP:
			case HTTPS:
				return getStreamFromNetwork(downFileUri, extendData,
						headers);
			default:
				return getStreamFromOtherSource(downFileUri, extendData);
		}
	}

	protected ContentLengthInputStream getStreamFromOtherSource(
			String downFileUri, Object extendData) throws IOException {
		throw new UnsupportedOperationException(
				String.format(
						"UIL doesn't support scheme(protocol) by default [%s]. "
								+ "You should implement this support yourself (BaseFileDownLoader.getStreamFromOtherSource(...))",
						downFileUri));
	}

	protected ContentLengthInputStream getStreamFromNetwork(String downFileUri,
			Object extendData, Map<String, Object> headers)
			throws IOException {
		HttpURLConnection conn = createConnection(downFileUri, extendData,
				headers);

		int redirectCount = 0;
		// At most five redirects are followed, and the same headers are sent on every hop. With a
		// chain of six 302 responses the loop stops at redirectCount 5, and the sixth connection's
		// own 3xx response is the one that gets read below.
		while (conn.getResponseCode() / 100 == 3
				&& redirectCount < MAX_REDIRECT_COUNT) {
			conn = createConnection(conn.getHeaderField("Location"), 
					extendData, headers);
			redirectCount++;
		}
		InputStream imageStream = null;
		try {
			// HttpURLConnection throws here for error statuses such as 404, which sends control
			// into the catch block.
			imageStream = conn.getInputStream();
			int temp = conn.getResponseCode();
		} catch (IOException e) {
			// Read all data to allow reuse connection
			Map<String, Object> result = new HashMap<String, Object>();
			Map<String, Object> message = new HashMap<String, Object>();
			message.put("url", downFileUri);
			message.put("headers", conn.getHeaderFields());
			result.put("request", message);
			result.put("error", Log.getStackTraceString(e));			
			// The error stream is drained and closed so the connection can be reused. The failure
			// is then rethrown as SelfIOException with response code -1 and the server's status
			// message.
			IOUtils.readAndCloseStream(conn.getErrorStream());
			SelfIOException re = new SelfIOException(e.getMessage(), e.getCause());
			re.setResponseCode(-1);
			re.setExtendMessage( 
					(conn!=null ? conn.getResponseMessage():null) );
			throw re;
		}
		// getContentLength is -1 when the server sends no Content-Length header, so callers must
		// allow for an unknown length.
		return new ContentLengthInputStream(
				new BufferedInputStream(imageStream, BUFFER_SIZE),
				conn.getContentLength());
	}

	protected HttpURLConnection createConnection(String url, Object extendData,
			Map<String, Object> headers) throws IOException {
		// The whole URL string is encoded: spaces and non-ASCII characters become percent escapes,
		// while the characters in ALLOWED_URI_CHARS stay unchanged.
		String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
		HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl)
				.openConnection();
		if (headers != null && headers.size()>0) {
			for (Map.Entry<String, Object> entry : headers.entrySet()) {
				// Header values are cast to String, so every value in the map must be a String.
				conn.setRequestProperty(entry.getKey(),
						(String) entry.getValue());
			}
		}
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		
		return conn;
	}

}
