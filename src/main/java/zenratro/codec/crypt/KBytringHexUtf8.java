/*
 * Adds hex key conversions to BytringUtf8, which supplies the encrypt and decrypt conversions.
 * Private and public keys delegate to the general key form, so all keys are hex.
 */
package zenratro.codec.crypt;

import zenratro.codec.BytringUtf8;
import zenratro.codec.binary.Hex;

public class KBytringHexUtf8 extends BytringUtf8 implements KBytring {

	@Override
	public String toStringForKey(byte[] content) {
		return Hex.encodeHexString(content);
	}

	@Override
	public byte[] toByteForKey(String content) {
		return Hex.decodeHexString(content);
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
