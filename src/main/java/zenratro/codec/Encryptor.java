/*
 * One-method contract: given the received text, return the text callers should see.
 */
package zenratro.codec;

/**
 * Decodes the body text a request gets back (see zenratro.network.Head, Get and Post).
 */
public interface Encryptor {
	String decrypt(String data);
}
