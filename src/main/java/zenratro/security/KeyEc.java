/*
 * Wraps an EC P-256 key pair in the Android Keystore and hands out SHA256withECDSA Signature
 * objects initialised for signing with its private key. The constructor generates the pair only
 * when the alias is absent. Unlike KeyAes, an invalidated key is not regenerated here:
 * getSignature then returns null, and the caller has to deal with it, for instance by removing the
 * alias through Keyper so the next KeyEc creates a fresh pair.
 */
package zenratro.security;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;

@TargetApi(23)
public class KeyEc {
    private String keyName;

    private KeyStore keyStore;

    /**
     * invalidateOnEnrollment only takes effect when the pair is created; an existing key keeps the
     * setting it was made with.
     */
    public KeyEc(String keyName, boolean invalidateOnEnrollment) throws Exception {
        this.keyName = keyName;

        keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        if (!keyStore.containsAlias(keyName)) {
            createKey(keyName, invalidateOnEnrollment);
        }

    }

    // Generates an EC signing key pair in the Android Keystore that can only be used after
    // user authentication. Setting invalidateOnEnrollment to true means that the key
    // should be invalidated if a new finger is enrolled.
    private void createKey(String keyName, boolean invalidateOnEnrollment) throws Exception {
        // The key may only sign with SHA-256 on the P-256 curve, and each use needs a user
        // authentication.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_SIGN)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setRandomizedEncryptionRequired(false)
                .setUserAuthenticationRequired(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setInvalidatedByBiometricEnrollment(invalidateOnEnrollment);
        }

        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        keyPairGenerator.initialize(builder.build());
        keyPairGenerator.generateKeyPair();

    }

    /**
     * Returns null when the private key was permanently invalidated; other failures throw.
     */
    public Signature getSignature(){
        Signature signature = initSignature();
        return signature;
    }


    private Signature initSignature() {
        Signature signature;
        try {
            signature = Signature.getInstance("SHA256withECDSA");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Failed to get an instance of Signature", e);
        }
        try {
            keyStore.load(null);
            // The keystore is reloaded on every call before the private key is read by alias.
            PrivateKey key = (PrivateKey) keyStore.getKey(keyName, null);
            signature.initSign(key);
            return signature;
        } catch (KeyPermanentlyInvalidatedException e) {
            // This happens if the lock screen has been disabled or reset after the key was
            // generated.
            return null;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException  e) {
            // Any other keystore, certificate or key error surfaces as an unchecked exception.
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }
}
