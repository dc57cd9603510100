/*
 * Static pass-throughs to commons-codec Hex. Decoding turns the library's checked DecoderException
 * into an unchecked IllegalArgumentException, so callers need no try block.
 */
package zenratro.codec.binary;

import org.apache.commons.codec.DecoderException;

/**
 * Bytes as hex text, two lower-case digits a byte.
 */
public class Hex {

	public static String encodeHexString(byte[] bytes) {
		return org.apache.commons.codec.binary.Hex.encodeHexString(bytes);
	}

	/**
	 * Upper- and lower-case digits are read.
	 *
	 * @throws IllegalArgumentException on an odd length or a character that is not a hex digit
	 */
	public static byte[] decodeHexString(String hex) {
		try {
			return org.apache.commons.codec.binary.Hex.decodeHex(hex);
		} catch (DecoderException e) {
			// The library exception is kept as the cause, so its stack trace survives.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
