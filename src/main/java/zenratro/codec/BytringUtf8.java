/*
 * Bytring where plain text is UTF-8 and cipher bytes travel as hex. For example, the bytes 0x61
 * 0x62 come out of toStringForEncrypt as "6162".
 */
package zenratro.codec;

import zenratro.codec.binary.Hex;
import zenratro.codec.binary.StringCodec;

/**
 * Plain text as UTF-8, cipher bytes as lower-case hex.
 */
public class BytringUtf8 implements Bytring {

	@Override
	public String toStringForEncrypt(byte[] content) {
		return Hex.encodeHexString(content);
	}

	@Override
	public String toStringForDecrypt(byte[] content) {
		return StringCodec.newStringUtf8(content);
	}

	@Override
	public byte[] toByteForEncrypt(String content) {
		return StringCodec.getBytesUtf8(content);
	}

	@Override
	public byte[] toByteForDecrypt(String content) {
		// Throws IllegalArgumentException on text that is not even-length hex.
		return Hex.decodeHexString(content);
	}
}
