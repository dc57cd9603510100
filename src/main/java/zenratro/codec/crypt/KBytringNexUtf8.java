/*
 * CryptStringBundle's default codec. Plaintext is converted as UTF-8, while ciphertext and all
 * keys go through one shared Nex instance, whose encode and decode must invert each other for text
 * to round-trip. The public-key conversions call the private-key ones, which call the general key
 * pair.
 */
package zenratro.codec.crypt;

import zenratro.codec.binary.Nex;
import zenratro.codec.binary.StringCodec;

public class KBytringNexUtf8 implements KBytring {
	private Nex nex = new Nex(256);

	@Override
	public String toStringForEncrypt(byte[] content) {
		return nex.encodeNexString(content);
	}

	@Override
	public String toStringForDecrypt(byte[] content) {
		return StringCodec.newStringUtf8(content);
	}

	@Override
	public byte[] toByteForEncrypt(String content) {
		return StringCodec.getBytesUtf8(content);
	}

	/**
	 * Reads text produced by toStringForEncrypt, so the two must use the same Nex settings.
	 */
	@Override
	public byte[] toByteForDecrypt(String content) {
		return nex.decodeNexString(content);
	}

	@Override
	public String toStringForKey(byte[] content) {
		return nex.encodeNexString(content);
	}

	@Override
	public byte[] toByteForKey(String content) {
		return nex.decodeNexString(content);
	}

	@Override
	public String toStringForPrivateKey(byte[] content) {
		return toStringForKey(content);
	}

	@Override
	public byte[] toByteForPrivateKey(String content) {
		return toByteForKey(content);
	}

	@Override
	public String toStringForPublicKey(byte[] content) {
		return toStringForPrivateKey(content);
	}

	@Override
	public byte[] toByteForPublicKey(String content) {
		return toByteForPrivateKey(content);
	}

}
