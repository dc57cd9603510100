/*
 * Opens a buffered, length-tagged input stream for a URI through DownUpClientResource and an
 * Apache HttpResponse instead of HttpURLConnection. getStream sends every URI to
 * getStreamFromNetwork without checking its scheme. That method first has createConnection build
 * the resource, copying the headers and applying the fixed timeouts. It then sends the GET and
 * wraps the content of the response entity. No redirect loop runs in this class; any redirect
 * handling is left to the request that DownUpClientResource makes.
 */
package com.jalsavex.smart.datatransfer.download;

import android.content.Context;

import com.jalsavex.smart.core.restful.ResourceException;
import com.jalsavex.smart.datatransfer.assist.ContentLengthInputStream;
import com.jalsavex.smart.datatransfer.exception.SelfIOException;
import com.jalsavex.smart.datatransfer.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpResponse;

public class BaseFileDownLoaderByMaf implements IFileDownloader {
	public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000; // milliseconds
	public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000; // milliseconds
	protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
	protected static final int MAX_REDIRECT_COUNT = 5; // MaxRedirectionCount
	protected static final int BUFFER_SIZE = 32 * 1024; 
	private final int connectTimeout;
	private final int readTimeout;
	
	private Context context;

	public BaseFileDownLoaderByMaf() {
		this.connectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
		this.readTimeout = DEFAULT_HTTP_READ_TIMEOUT;
	}

	public BaseFileDownLoaderByMaf(Context context) {
		this.connectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
		this.readTimeout = DEFAULT_HTTP_READ_TIMEOUT;
		this.context = context;
	}

	@Override
	public ContentLengthInputStream getStream(String downFileUri,
			Object extendData, Map<String, Object> headers) throws ResourceException, IOException {
		return getStreamFromNetwork(downFileUri, extendData, headers);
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
			throws ResourceException, IOException {
		DownUpClientResource conn = createConnection(downFileUri, extendData,
				headers);

		InputStream imageStream = null;
		HttpResponse response = null;
		try {
			// A ResourceException from the request is passed on to the caller unchanged.
			response = conn.getDownFileHttpResponse();
		} catch (ResourceException e) {
			throw e;
		}
		try {
			// If the entity content cannot be opened, the stream is closed and the failure is
			// reported as SelfIOException. It carries response code -1 and the status line's
			// reason phrase when one is present.
			imageStream = response.getEntity().getContent();
			int temp = response.getStatusLine().getStatusCode();
		} catch (IOException e) {
			IOUtils.closeSilently(imageStream);
			SelfIOException re = new SelfIOException(e.getMessage(), e.getCause());
			re.setResponseCode(-1);
			re.setExtendMessage( response!=null && response.getStatusLine()!=null ? response.getStatusLine().getReasonPhrase():null );
			throw re;
		}
		// The entity reports a negative length when it is unknown, and that value is passed
		// straight into ContentLengthInputStream.
		return new ContentLengthInputStream(
				new BufferedInputStream(imageStream, BUFFER_SIZE),
				response.getEntity().getContentLength());
	}

	protected DownUpClientResource createConnection(String url, Object extendData,
			Map<String, Object> headers) throws IOException {
		DownUpClientResource conn = new DownUpClientResource(url);
		if (headers != null && headers.size()>0) {
			for (Map.Entry<String, Object> entry : headers.entrySet()) {
				// Values go through String.valueOf, so non-String header values such as numbers
				// are accepted here, unlike in BaseFileDownLoader.
				conn.addHeader(entry.getKey(),
						String.valueOf(entry.getValue()));
			}
		}
		// Both timeouts are the fixed defaults set in the constructors.
		conn.setConnectionTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		
		return conn;
	}

}
