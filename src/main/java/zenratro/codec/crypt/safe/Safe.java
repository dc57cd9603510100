/*
 * Password utilities: this derives raw key bytes with PBKDF2-HMAC-SHA1 and fills arrays from
 * SecureRandom, which EncryptorAesWithPass uses for both salts and IVs.
 */
package zenratro.codec.crypt.safe;

import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 密码安全工具类
 */
public class Safe {
    /**
     * generate CRYPT_KEY from password
     */
    public static byte[] deriveKeyBytesFromPassword(String password, int keyLength, byte[] salt) throws Exception {
        // A null salt becomes a zero-filled array of keyLength/8 bytes, for example 32 bytes for
        // 256.
        if (salt == null) salt = new byte[keyLength / Byte.SIZE];

        // Uses 1000 iterations; keyLength is in bits, so getEncoded returns keyLength/8 bytes.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1000, keyLength);
        SecretKey key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec);
        return key.getEncoded();
    }

    public static byte[] generateSalt(int len) throws Exception {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[len];
        random.nextBytes(salt);
        return salt;
    }
}
