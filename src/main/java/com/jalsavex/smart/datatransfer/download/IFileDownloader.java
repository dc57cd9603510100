package com.jalsavex.smart.datatransfer.download;

import com.jalsavex.smart.datatransfer.assist.ContentLengthInputStream;

import java.util.Locale;
import java.util.Map;

/**
 * Downloads file stream.
 * 
 */
public interface IFileDownloader {

	/**
	 * Retrieves the stream of a file by URI.
	 * 
	 * @param downFileUri
	 *            已经拼装好的请求uri
	 * @param extendData
	 * @param headers
	 * @return stream of the file
	 * @throws Exception
	 *             if the stream could not be created for URI.
	 */
	ContentLengthInputStream getStream(String downFileUri, Object extendData,
			Map<String, Object> headers) throws Exception;

	/** {@link Scheme} */
	public static enum Scheme {
		/** http协议 */
		HTTP("http"),
		/** https协议 */
		HTTPS("https"),
		/** 其它协议 */
		UNKNOWN("");

		String scheme;
		String uriPrefix;

		Scheme(String scheme) {
			this.scheme = scheme;
			// UNKNOWN's prefix is just "://", so in practice it rarely matches; ofUri falls back
			// to it anyway.
			this.uriPrefix = scheme + "://";
		}

		/**
		 * Defines scheme of incoming URI
		 * 
		 * @param uri
		 *            URI for scheme detection
		 * @return Scheme of incoming URI
		 */
		public static Scheme ofUri(String uri) {
			if (uri != null) {
				for (Scheme s : values()) {
					if (s.belongsTo(uri)) {
						return s;
					}
				}
			}
			return UNKNOWN;
		}

		private boolean belongsTo(String uri) {
			return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
		}

		public String wrap(String path) {
			return uriPrefix + path;
		}
	}

}
