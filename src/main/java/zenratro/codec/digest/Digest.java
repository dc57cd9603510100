/*
 * Static helpers over commons-codec DigestUtils that return a raw SHA-256 or an MD5 hex string.
 */
package zenratro.codec.digest;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Message digests; text is digested as its UTF-8 bytes and hex results are lower case.
 */
public class Digest {

	public static byte[] sha256(byte[] data) {
		return DigestUtils.sha256(data);
	}

	public static String md5Hex(String data) {
		return DigestUtils.md5Hex(data);
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static String md5Hex(InputStream data) throws IOException {
		try {
			return DigestUtils.md5Hex(data);
		} finally {
			// Closes the stream even when reading fails, so the caller must not reuse it
			// afterwards.
			data.close();
		}
	}
}
