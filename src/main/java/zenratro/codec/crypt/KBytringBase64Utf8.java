/*
 * Crypt's default codec: plaintext goes to and from bytes as UTF-8, while ciphertext and all keys
 * are Base64 text. The public-key methods call the private-key ones, which call the general key
 * ones, so changing toStringForKey or toByteForKey changes all three.
 */
package zenratro.codec.crypt;

import zenratro.codec.binary.Base64;
import zenratro.codec.binary.StringCodec;

public class KBytringBase64Utf8 implements KBytring {

	@Override
	public String toStringForEncrypt(byte[] content) {
		return Base64.encodeToString(content);
	}

	@Override
	public String toStringForDecrypt(byte[] content) {
		return StringCodec.newStringUtf8(content);
	}

	@Override
	public byte[] toByteForEncrypt(String content){
		return StringCodec.getBytesUtf8(content);
	}

	/**
	 * Must invert toStringForEncrypt, because decrypt(String) is fed text produced there.
	 */
	@Override
	public byte[] toByteForDecrypt(String content) {
		return Base64.decode(content);
	}

	@Override
	public byte[] toByteForKey(String content) {
		return Base64.decode(content);
	}
	
	
	@Override
	public String toStringForKey(byte[] content) {
		return Base64.encodeToString(content);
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
