/*
 * Static pass-throughs to commons-codec Base64 for turning bytes into text and text back into
 * bytes.
 */
package zenratro.codec.binary;

/**
 * Standard Base64 (RFC 4648 alphabet, padded, no line breaks).
 */
public class Base64 {

	public static String encodeToString(byte[] bytes) {
		return org.apache.commons.codec.binary.Base64.encodeBase64String(bytes);
	}

	/**
	 * Characters outside the alphabet are skipped, as commons-codec does.
	 */
	public static byte[] decode(String base64) {
		return org.apache.commons.codec.binary.Base64.decodeBase64(base64);
	}
}
