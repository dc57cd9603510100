/*
 * Static pass-throughs to commons-codec StringUtils for UTF-8, with no checked exception to catch.
 */
package zenratro.codec.binary;

import org.apache.commons.codec.binary.StringUtils;

/**
 * UTF-8 text to bytes and back (null stays null).
 */
public class StringCodec {

	public static String newStringUtf8(byte[] bytes) {
		return StringUtils.newStringUtf8(bytes);
	}

	public static byte[] getBytesUtf8(String string) {
		return StringUtils.getBytesUtf8(string);
	}
}
