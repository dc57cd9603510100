/*
 * Runs one fingerprint authentication through FingerprintManager and forwards each callback to an
 * OnFingerprintListener. startListening stores the listener, creates a new CancellationSignal and
 * starts authenticate with this object as the callback; stopListening cancels that signal. Each
 * callback runs the base method first and then the listener if one is set, so with a null listener
 * the events are dropped.
 */
package zenratro.security.fingerprint;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintVerifier extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager fingerprintManager;

    private CancellationSignal cancellationSignal;
    private boolean cancelled;
    private OnFingerprintListener listener;


    public FingerprintVerifier(FingerprintManager fingerprintManager) {
        this.fingerprintManager = fingerprintManager;
    }

    /**
     * Same check as Fingerprint.isFingerprintAuthAvailable, made directly on the manager passed
     * in.
     */
    public boolean isFingerprintAuthAvailable() {
        return fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject, OnFingerprintListener listener) {

        this.listener = listener;
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        // Flags 0 and a null handler make the system deliver the callbacks on the main looper.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);

    }

    public void stopListening() {
        // Repeat calls are no-ops once the signal is cleared; a later startListening creates a new
        // one.
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);

        if (listener != null) {
            listener.onAuthenticationError(errMsgId, errString);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);

        if (listener != null) {
            listener.onAuthenticationHelp(helpMsgId, helpString);
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        if (listener != null) {
            listener.onAuthenticationSucceeded(result);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        if (listener != null) {
            listener.onAuthenticationFailed();
        }
    }
}
