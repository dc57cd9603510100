/*
 * Callbacks that a FingerprintRequest caller receives: the four authentication events mirrored
 * from FingerprintManager, plus a notice that fingerprint authentication can't run.
 */
package zenratro.security.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

public interface OnFingerprintListener {
    void onAuthenticationError(int errMsgId, CharSequence errString);
    void onAuthenticationHelp(int helpMsgId, CharSequence helpString);
    void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result);
    void onAuthenticationFailed();
    /**
     * Sent by startRequest before any scan begins.
     */
    void onNotAvailable();
}
