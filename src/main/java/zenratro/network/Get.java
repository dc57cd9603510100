/*
 * GET front end to Post.request, which does all the work.
 */
package zenratro.network;

import java.util.List;
import java.util.Map;

import zenratro.codec.Encryptor;

/**
 * Sends a GET; the answer is handled as {@link Post} handles it.
 */
public class Get {

	public static NetResult get(String urlString, String savePath, Encryptor encryptor) {
		return get(null, urlString, savePath, encryptor);
	}

	public static NetResult get(Map<String, List<String>> headMap, String urlString, String savePath,
			Encryptor encryptor) {
		// With no body, request sets no Content-Type and opens no output stream.
		return Post.request("GET", headMap, null, urlString, savePath, encryptor);
	}
}
