/*
 * Wraps an AES key kept in the Android Keystore under a given alias and hands out AES/CBC/PKCS7
 * ciphers initialised for encryption with it. The constructor opens the keystore and generates the
 * key only when the alias is absent, so later instances with the same name reuse the same key.
 * getCipher builds a cipher, then initCipher loads the key and sets the IV. If the keystore
 * reports the key permanently invalidated, the key is regenerated under the same alias and
 * initialisation is tried once more.
 */
package zenratro.security;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import zenratro.debug.LibDebug;
import zenratro.debug.log.LogUtils;

@TargetApi(23)
public class KeyAes {
    private String keyName;
    /**
     * Kept so that a key regenerated after invalidation gets the same enrollment rule as the first
     * one.
     */
    private boolean invalidateOnEnrollment;

    private KeyStore keyStore;


    public KeyAes(String keyName, boolean invalidateOnEnrollment) throws Exception {
        this.keyName = keyName;
        this.invalidateOnEnrollment = invalidateOnEnrollment;

        // The Android keystore takes no input stream, but load(null) must still run before any
        // alias lookup.
        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        if (!keyStore.containsAlias(keyName)) {
            createKey(keyName, invalidateOnEnrollment);
        }
    }

    // Generates an AES key in the Android Keystore that can only be used after user authentication.
    private void createKey(String keyName, boolean invalidateOnEnrollment) throws Exception {
        if (LibDebug.isLogOn) LogUtils.log("KeyAes", "createKey()", "keyName: " + keyName);

        // Randomized encryption is switched off so the keystore accepts an IV supplied by the
        // caller, and each use of the key needs a user authentication such as a fingerprint.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setRandomizedEncryptionRequired(false)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

        // The biometric-enrollment setting exists only from API 24, so on API 23 the flag has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidateOnEnrollment);
        }

        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        keyGenerator.init(builder.build());
        keyGenerator.generateKey();
    }

    /**
     * Returns null when initialisation fails without throwing, for example when the retry after
     * regenerating the key also fails; a returned cipher is always in encrypt mode.
     */
    public Cipher getCipher(byte[] IV){
        Cipher cipher = createCipher();
        if (initCipher(cipher, keyName, IV, true)) {
            return cipher;
        }
        return null;
    }

    private boolean initCipher(Cipher cipher, String keyName, byte[] IV, boolean tryAgain) {
        try {
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);

            // A null or empty IV becomes a new array of getBlockSize() bytes, 16 for AES, which
            // Java fills with zeros.
            if (IV == null || IV.length == 0) {
                IV = new byte[cipher.getBlockSize()];
            }

            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV));
            return true;

        } catch (KeyPermanentlyInvalidatedException e) {
            // This happens if the lock screen has been disabled or reset after the key was
            // generated; the key is recreated and the init retried once.
            if (tryAgain) {
                try {
                    createKey(keyName, invalidateOnEnrollment);
                    // Passing false limits the recursion to a single retry; a second invalidation
                    // reaches the final return false.
                    return initCipher(cipher, keyName, IV, false);
                } catch (Exception e1) {
                    if (LibDebug.isLogOn) LogUtils.log("KeyAes", "retry initCipher()", "Exception: " + e1);
                    return false;
                }
            }
        } catch (KeyStoreException | UnrecoverableKeyException | InvalidAlgorithmParameterException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            // Other keystore and key errors are not recovered here and surface as an unchecked
            // exception.
            throw new RuntimeException("Failed to init Cipher", e);
        }
        return false;
    }

    /**
     * The transformation must match the block mode and padding the key was created with, or the
     * keystore rejects the key at init.
     */
    private Cipher createCipher() {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }
        return cipher;
    }

}
