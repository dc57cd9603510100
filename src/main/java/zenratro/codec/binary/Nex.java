/*
 * Encodes every byte as a fixed-width group of base-radix digits and decodes the groups back, so
 * the text length is always the byte count times width. The constructor fixes width from the
 * radix, and digit and value map between digit values and characters.
 */
package zenratro.codec.binary;

/**
 * Writes bytes as text in base N (2 to 256): each byte takes the same number of digits, the
 * fewest that hold 255 in that base (8 in base 2, 2 in base 16, 1 in base 256). Digit values 0 to
 * 61 are written 0-9, a-z, A-Z; higher ones as the characters from U+4E00 on, so every digit is one
 * printable character that survives XML and JSON. Text is read back with the same base.
 */
public class Nex {

	private static final String LOW_DIGITS =
			"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final char HIGH_DIGIT_BASE = '\u4E00';

	private final int radix;
	private final int width;

	/**
	 * @throws IllegalArgumentException when radix is not within 2..256
	 */
	public Nex(int radix) {
		if (radix < 2 || radix > 256) {
			throw new IllegalArgumentException("radix must be 2..256: " + radix);
		}
		this.radix = radix;
		int w = 0;
		// Multiplies by radix until the power reaches 256. For radix 10 that goes 1, 10, 100,
		// 1000, so width is 3; for radix 256 it stops after one step.
		for (int max = 1; max < 256; max *= radix) {
			w++;
		}
		this.width = w;
	}

	/**
	 * null gives null.
	 */
	public String encodeNexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		char[] out = new char[bytes.length * width];
		int pos = 0;
		for (byte b : bytes) {
			int v = b & 0xFF;
			for (int i = width - 1; i >= 0; i--) {
				// Fills the group from its right end, lowest digit last, so 200 in base 16 becomes
				// "c8".
				out[pos + i] = digit(v % radix);
				v /= radix;
			}
			pos += width;
		}
		return new String(out);
	}

	/**
	 * null gives null.
	 *
	 * @throws IllegalArgumentException when the text is not what encodeNexString writes in this
	 *             base
	 */
	public byte[] decodeNexString(String text) {
		if (text == null) {
			return null;
		}
		if (text.length() % width != 0) {
			throw new IllegalArgumentException("length " + text.length() + " is not a multiple of " + width);
		}
		byte[] out = new byte[text.length() / width];
		for (int i = 0; i < out.length; i++) {
			int v = 0;
			for (int j = 0; j < width; j++) {
				v = v * radix + value(text.charAt(i * width + j));
			}
			// A full group can exceed a byte: in base 10, "999" reads as 999 and is rejected.
			if (v > 0xFF) {
				throw new IllegalArgumentException("not a byte at " + i * width + ": " + v);
			}
			out[i] = (byte) v;
		}
		return out;
	}

	private static char digit(int d) {
		return d < LOW_DIGITS.length() ? LOW_DIGITS.charAt(d) : (char) (HIGH_DIGIT_BASE + d - LOW_DIGITS.length());
	}

	private int value(char c) {
		int d = LOW_DIGITS.indexOf(c);
		// Characters at or above U+4E00 count as high digits. A value at or past radix is
		// rejected, as is any other character; for example, 'g' is rejected in base 16.
		if (d < 0 && c >= HIGH_DIGIT_BASE) {
			d = c - HIGH_DIGIT_BASE + LOW_DIGITS.length();
		}
		if (d < 0 || d >= radix) {
			throw new IllegalArgumentException("not a base-" + radix + " digit: " + c);
		}
		return d;
	}
}
