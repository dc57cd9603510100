/*
 * Sends an HTTP HEAD request to a URL and returns whatever body the connection yields as a String.
 * It can optionally copy the bytes to a file and decrypt the text with an Encryptor. head builds
 * and runs the request, then chooses whether to re-read the saved file or replay the buffered
 * stream. It hands the chosen stream to readStream, which joins the lines without separators.
 * Failures are logged when logging is on and give null instead of throwing.
 */
package zenratro.network;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import zenratro.codec.Encryptor;
import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;
import zenratro.utils.StringUtils;

public class Head {
	public static final int CONNECT_TIMEOUT_TIME = 25000;
	public static final int GETDATA_TIMEOUT_TIME = 45000;
	public static final int K = 1024;
	// 每次从输入流中读取的数据的大小，缺省给8K, <= Integer.MAX_VALUE
	public static final int INPUTBUFFSIZE = 8 * K;

	public static String head(String urlString) {
		return head(urlString, null, null);
	}

	public static String head(String urlString, String savePath, Encryptor encryptor) {
		// In JRE mode the save path is redirected to a fixed local directory, keeping only the
		// segment from the last "/", so "/a/b/x.json" becomes that directory plus "/x.json".
		if (LibDebug.ENABLE_JRE_MODE) {
			if (savePath == null)
				savePath = null;
			else {
				int index = savePath.lastIndexOf("/");
				savePath = "D:/协议测试" + savePath.substring(index, savePath.length());
			}
		}

		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		String requestLogPrefix = "";

		if (LibDebug.isLogOn) {
			if (!StringUtils.isEmpty(urlString)) {
				int startIndex = urlString.lastIndexOf("/v");
				if (startIndex == -1)
					startIndex = urlString.lastIndexOf("/");
				requestLogPrefix = urlString.substring(startIndex) + " | ";
			}
		}

		String data = null;
		int len = 0;
		boolean isSave = false;
		isSave = savePath != null;

		if (LibDebug.isLogOn) {
			LogUtils.logi("Head", requestLogPrefix + "请求：");
			LogUtils.logi("Head", requestLogPrefix + "url =  " + urlString);
			if (isSave) {
				LogUtils.logi("Head", requestLogPrefix + "文件 = " + savePath);
			}
		}

		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();

			// 设置连接主机超时（单位：毫秒）
			conn.setConnectTimeout(CONNECT_TIMEOUT_TIME);
			// 设置从主机读取数据超时（单位：毫秒）
			conn.setReadTimeout(GETDATA_TIMEOUT_TIME);

			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Accept-Language", "zh-CN");

			conn.setRequestMethod("HEAD");
			conn.connect();
			int responseCode = conn.getResponseCode();

			if (LibDebug.isLogOn) {
				int contentLength = -1;
				try {
					contentLength = conn.getContentLength();
				} catch (Exception e) {
					if (LibDebug.isLogOn)
						LogUtils.log("Head", "head(urlString, savePath, encryptor)",
								"conn.getContentLength Exception: " + e);
				}
				LogUtils.log("Head", "head(requestEntity, urlString, savePath, encryptor)",
						"getContentLength = " + contentLength);
			}
			// 返回头
			Map<String, List<String>> headerMap = conn.getHeaderFields();
			if (LibDebug.isLogOn) {
				LogUtils.log("Head", "head(requestEntity, urlString, savePath, encryptor)", "headerMap = " + headerMap);
			}

			// Any response code other than 200 leaves data null, so the method returns null.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is, INPUTBUFFSIZE);
				int d = -1;
				// The mark lets the stream rewind after copying to the file, but it stays valid
				// only while at most INPUTBUFFSIZE bytes have been read.
				bis.mark(INPUTBUFFSIZE);
				// 可以有两种方法保存返回数据:
				// 1. 先保存stream到文件，再从文件中读取数据
				if (isSave) {
					fos = new FileOutputStream(savePath);
					while ((d = bis.read()) != -1) {
						fos.write((byte) d);
						len++;
					}
					fos.close(); // 流写到文件完成, 从文件读取
					// Above 8192 bytes the mark no longer holds, so the text is re-read from the
					// saved file; at or below that size the buffered bytes are replayed with
					// reset.
					if (len > INPUTBUFFSIZE) {
						data = readStream(new FileInputStream(savePath), -1);
						if (LibDebug.isLogOn)
							LogUtils.logi("Head", requestLogPrefix + "大文件:");
					} else {
						bis.reset();
						data = readStream(bis, len);
						if (LibDebug.isLogOn)
							LogUtils.logi("Head", requestLogPrefix + "小文件:");
					}
				} else {
					// 2. 直接从返回的InputStream中读取
					data = readStream(bis, -1);
					if (LibDebug.isLogOn)
						LogUtils.logi("Head", requestLogPrefix + "未保存文件,");
				}
			}

		} catch (Exception e) {
			if (LibDebug.isLogOn)
				LogUtils.loge("Head", requestLogPrefix + "head Exception: " + e);

		} finally {
			// This cleanup runs on every path, including after exceptions caught above.
			if (conn != null)
				conn.disconnect();
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					if (LibDebug.isLogOn)
						LogUtils.loge("Head", requestLogPrefix + "is.close() error: " + e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					if (LibDebug.isLogOn)
						LogUtils.loge("Head", requestLogPrefix + "fos.close() error: " + e);
				}
			}
		}

		if (data != null) {
			if (encryptor != null) {
				if (LibDebug.isLogOn) {
					LogUtils.log("Head", "返回数据原始内容:" + data);
					LogUtils.logw("Head", "解密...");
				}
				// Decryption only runs when data is non-null, so a failed request never reaches
				// the encryptor.
				data = encryptor.decrypt(data);
			} else {
				if (LibDebug.isLogOn) {
					LogUtils.log("Head", "无解密器");
				}
			}

		} else {
			if (LibDebug.isLogOn)
				LogUtils.logw("Head", requestLogPrefix + "获取数据失败！");
		}

		if (LibDebug.isLogOn) {
			// Null or empty data is logged as -1 bytes.
			if (StringUtils.isEmpty(data)) {
				LogUtils.logi("Head", requestLogPrefix + "返回数据大小：-1字节");
			} else {
				LogUtils.logi("Head", requestLogPrefix + "返回数据大小：" + data.getBytes().length + "字节");
			}
			LogUtils.logi("Head", requestLogPrefix + "返回数据内容： " + data);
		}
		return data;
	}

	private static String readStream(InputStream is, int len) throws IOException {
		String inputLine;
		StringBuilder sb = new StringBuilder();
		// A positive len sizes the reader buffer to the known byte count; otherwise the default
		// size is used.
		BufferedReader br = len > 0 ? new BufferedReader(new InputStreamReader(is), len)
				: new BufferedReader(new InputStreamReader(is));
		while ((inputLine = br.readLine()) != null) {
			// Line separators are dropped, so a body of "a\nb" returns "ab".
			sb.append(inputLine);
		}
		// The caller's stream is closed here, which releases the FileInputStream opened in head.
		is.close();
		return sb.toString();
	}
}
