/*
 * Text and byte conversions used on both sides of a cipher. Cipher bytes survive the trip only
 * when toByteForDecrypt reverses toStringForEncrypt.
 */
package zenratro.codec;

/**
 * Turns the text a cipher works on into bytes and its output back into text: plain text goes in
 * through toByteForEncrypt and comes out of decryption through toStringForDecrypt; cipher bytes
 * are written as text by toStringForEncrypt and read back by toByteForDecrypt.
 */
public interface Bytring {
	String toStringForEncrypt(byte[] content);

	String toStringForDecrypt(byte[] content);

	byte[] toByteForEncrypt(String content);

	byte[] toByteForDecrypt(String content);
}
