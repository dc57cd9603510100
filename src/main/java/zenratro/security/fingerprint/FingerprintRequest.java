/*
 * Ties a fingerprint prompt to an AES cipher from KeyAes, so that a successful scan unlocks that
 * cipher for encryption. The constructor prepares the key, the cipher and its CryptoObject.
 * startRequest begins listening through a new FingerprintVerifier, and stopRequest cancels it and
 * drops the verifier.
 */
package zenratro.security.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import javax.crypto.Cipher;

import zenratro.security.KeyAes;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintRequest extends Fingerprint {
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintVerifier verifier;

    private String keyName;



    public FingerprintRequest(Context context, String keyName, byte[] IV) throws Exception {
        super(context);
        this.keyName = keyName;

        // Passing true makes enrolling a new finger invalidate the key, which KeyAes then
        // regenerates under the same name.
        KeyAes keyAes = new KeyAes(keyName, true);
        Cipher cipher = keyAes.getCipher(IV);

        cryptoObject = new FingerprintManager.CryptoObject(cipher) ; // crypto object initialized with the user's cipher
    }


    public void startRequest(OnFingerprintListener listener) {
        // Reports onNotAvailable instead of starting when the API level, secure lock screen,
        // hardware or enrolled fingerprints are missing.
        if (!isAvailable()) {
            if (listener != null) listener.onNotAvailable();
            return;
        }

        this.verifier = new FingerprintVerifier(fingerprintManager);

        verifier.startListening(cryptoObject, listener);
    }

    public void stopRequest() {
        if (verifier != null) {
            this.verifier.stopListening();
            // Clearing the field makes a second stopRequest a no-op.
            this.verifier = null;
        }
    }

}
