/*
 * Adds to Bytring's text and byte conversions the pairs Crypt uses to read and write secret,
 * private and public keys as text.
 */
package zenratro.codec.crypt;

import zenratro.codec.Bytring;

public interface KBytring extends Bytring {
	public abstract String toStringForKey(byte[] content);
	public abstract byte[] toByteForKey(String content);
	public abstract String toStringForPrivateKey(byte[] content);
	public abstract byte[] toByteForPrivateKey(String content);
	public abstract String toStringForPublicKey(byte[] content);
	public abstract byte[] toByteForPublicKey(String content);
}
