/*
 * Round-trips mixed Chinese and ASCII text through Crypt. The first test uses AES in CBC mode with
 * a random key string and an IV set before use. The second uses RSA key pairs written by two
 * KBytring encodings, in both key directions. The last checks that a ciphertext cut short fails to
 * decrypt with a security exception.
 */
package zenratro.codec.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.junit.Test;

public class CryptTest {

	private static final String PLAIN = "转账 0.5 ETH to 0xAbC";

	@Test
	public void aesWithBase64KeyEncryptsAndDecrypts() throws Exception {
		// An instance made with no key serves only to produce a fresh random key string.
		String key = Crypt.getSymmetricIns("AES", (String) null).randomKeyString();
		Crypt crypt = Crypt.getSymmetricIns("AES/CBC/PKCS5Padding", key);
		// CBC needs an IV one block long; the encrypting and decrypting calls share this one.
		crypt.setIv(new byte[crypt.getBlockSize()]);

		String cipher = crypt.encrypt(PLAIN);
		assertNotEquals(PLAIN, cipher);
		assertEquals(PLAIN, crypt.decrypt(cipher));

		Crypt other = Crypt.getSymmetricIns("AES/CBC/PKCS5Padding", Crypt.getSymmetricIns("AES", (String) null).randomKeyString());
		other.setIv(new byte[16]);
		try {
			// A wrong key may either throw or produce different text; either result passes.
			assertNotEquals(PLAIN, other.decrypt(cipher));
		} catch (GeneralSecurityException expected) {
			// wrong key: bad padding
		}
	}

	@Test
	public void rsaKeyPairWithHexAndNexBytrings() throws Exception {
		// Each encoding is used both to write the generated keys and to read them back.
		for (KBytring bytring : new KBytring[] { new KBytringHexUtf8(), new KBytringNexUtf8() }) {
			Crypt keys = Crypt.getAsymmetricIns("RSA", (String) null, null, bytring);
			HashMap<String, String> pair = keys.randomKeyPairString();
			// The pair map holds both keys under KEY_PRIVATE and KEY_PUBLIC.
			Crypt crypt = Crypt.getAsymmetricIns("RSA/ECB/PKCS1Padding", pair.get(Crypt.KEY_PRIVATE), pair.get(Crypt.KEY_PUBLIC), bytring);

			assertEquals(PLAIN, crypt.decrypt(crypt.encrypt(PLAIN)));
			// signed direction: private key encrypts, public key decrypts
			assertEquals(PLAIN, crypt.decrypt(crypt.encrypt(PLAIN, true), true));
		}
	}

	@Test
	public void cipherTextOfAWrongLengthFails() throws Exception {
		// Plain "AES" leaves the mode and padding to the provider's defaults.
		Crypt crypt = Crypt.getSymmetricIns("AES", Crypt.getSymmetricIns("AES", (String) null).randomKeyString());
		String cipher = crypt.encrypt(PLAIN);
		try {
			crypt.decrypt(cipher.substring(0, 8)); // 6 bytes, not a whole block
			// Reached only if decrypt accepted the partial ciphertext.
			fail("a partial block decrypted");
		} catch (GeneralSecurityException expected) {
		}
	}
}
