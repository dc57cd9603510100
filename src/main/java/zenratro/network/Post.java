/*
 * Performs one HTTP exchange over HttpURLConnection for both Post and Get. It sets timeouts and
 * default headers, lays caller headers over them, streams an optional body, then reads the status,
 * the headers and, on 200, the body. Decryption runs only after the connection is closed.
 */
package zenratro.network;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import zenratro.codec.Encryptor;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

/**
 * Sends a POST with a UTF-8 text body, the POST twin of {@link Head}. The answer's header fields
 * are always returned; its body only with status 200 (saved to savePath too when that is given,
 * and passed through the encryptor when there is one). Any other status leaves mData null. When
 * no answer came at all (bad url, no connection, timeout) the result is null.
 */
public class Post {

	public static NetResult post(String postData, String urlString, String savePath, Encryptor encryptor) {
		return post(null, postData, urlString, savePath, encryptor);
	}

	/**
	 * @param headMap request headers; each value of a name is sent, and they replace the defaults
	 *            (Accept: * /*, Content-Type: application/json; charset=UTF-8)
	 */
	public static NetResult post(Map<String, List<String>> headMap, String postData, String urlString,
			String savePath, Encryptor encryptor) {
		return request("POST", headMap, postData, urlString, savePath, encryptor);
	}

	/**
	 * Package-private so that Get can reuse it, with method "GET" and no body.
	 */
	static NetResult request(String method, Map<String, List<String>> headMap, String postData,
			String urlString, String savePath, Encryptor encryptor) {
		String logPrefix = method + " " + urlString + " | ";
		HttpURLConnection conn = null;
		NetResult result = null;
		try {
			conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(Head.CONNECT_TIMEOUT_TIME);
			conn.setReadTimeout(Head.GETDATA_TIMEOUT_TIME);
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			// Content-Type is given a default only when a body is sent; a headMap entry of that
			// name overrides it.
			if (postData != null) {
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			}
			if (headMap != null) {
				for (Map.Entry<String, List<String>> entry : headMap.entrySet()) {
					List<String> values = entry.getValue();
					if (entry.getKey() == null || values == null || values.isEmpty())
						continue;
					// setRequestProperty replaces a default of that name with the first value, and
					// addRequestProperty appends the rest, so an Accept entry of ["a","b"] sends
					// both.
					conn.setRequestProperty(entry.getKey(), values.get(0));
					for (int i = 1; i < values.size(); i++) {
						conn.addRequestProperty(entry.getKey(), values.get(i));
					}
				}
			}
			if (LibDebug.isLogOn) {
				LogUtils.logi("Post", logPrefix + "headers = " + conn.getRequestProperties());
				LogUtils.logi("Post", logPrefix + "body = " + postData);
			}

			if (postData != null) {
				byte[] body = postData.getBytes("UTF-8");
				conn.setDoOutput(true);
				// The declared length counts UTF-8 bytes, not characters: "中a" is 2 characters but
				// 4 bytes.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				try {
					os.write(body);
					os.flush();
				} finally {
					os.close();
				}
			}

			// Sends the request and blocks for the status. An exception up to this point, such as
			// a bad URL or a timeout, leaves result null.
			int responseCode = conn.getResponseCode();
			result = new NetResult();
			result.mHeaderFields = conn.getHeaderFields();
			if (LibDebug.isLogOn)
				LogUtils.logi("Post", logPrefix + "response code = " + responseCode);

			if (responseCode == HttpURLConnection.HTTP_OK) {
				// The whole body is buffered in memory before it is saved or decoded.
				byte[] bytes = readAll(conn.getInputStream());
				if (savePath != null) {
					FileOutputStream fos = new FileOutputStream(savePath);
					try {
						fos.write(bytes);
					} finally {
						fos.close();
					}
				}
				// The file receives the raw bytes, while mData receives them decoded as UTF-8
				// whatever the response declares.
				result.mData = new String(bytes, "UTF-8");
			} else {
				// Read and drop the error body so the connection can be reused.
				InputStream es = conn.getErrorStream();
				if (es != null)
					readAll(es);
			}
		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.loge("Post", logPrefix + "Exception: " + e);
			// A failure after the status arrived, such as an error writing savePath, also discards
			// the result, headers included.
			result = null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		// This runs outside the try, so an exception thrown by decrypt reaches the caller instead
		// of turning into a null result.
		if (result != null && result.mData != null && encryptor != null) {
			result.mData = encryptor.decrypt(result.mData);
		}
		if (LibDebug.isLogOn)
			LogUtils.logi("Post", logPrefix + "data = " + (result == null ? null : result.mData));
		return result;
	}

	private static byte[] readAll(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[Head.INPUTBUFFSIZE];
			int n;
			while ((n = is.read(buffer)) != -1) {
				bos.write(buffer, 0, n);
			}
			return bos.toByteArray();
		} finally {
			// Closes the stream even on a read error, so callers never close it themselves.
			is.close();
		}
	}
}
