package zenratro.security.fingerprint;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/**
 * Wraps FingerprintManager and KeyguardManager checks for API 23 and above.
 */
@TargetApi(Build.VERSION_CODES.M)
public class Fingerprint {
    protected FingerprintManager fingerprintManager;
    protected KeyguardManager keyguardManager;
    protected Context appContext;

    public Fingerprint(Context context) {
        // The application context is kept so that no Activity is held by this object.
        this.appContext = context.getApplicationContext();

        this.keyguardManager = (KeyguardManager) this.appContext.getSystemService(Context.KEYGUARD_SERVICE);

        // Below API 23 fingerprintManager stays null, and isHardwareDetected,
        // hasEnrolledFingerprints and isFingerprintAuthAvailable then throw NullPointerException.
        if (isSupportedAndroid()) {
            this.fingerprintManager = (FingerprintManager) this.appContext.getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    public boolean isSupported() {
        return (isSupportedAndroid() && isHardwareDetected());
    }

    /**
     * Check if fingerprint auth can be used on the current android device.
     * That is current android OS >= 6.0, the keyguard is secure, a hardware fingerprint
     * scanner is available and at least one fingerprint is enrolled.
     */
    public boolean isAvailable() {
        // isSupportedAndroid comes first so that the && short-circuits before any
        // fingerprintManager call.
        return (isSupportedAndroid() &&
                isKeyguardSecure() &&
                isHardwareDetected() &&
                hasEnrolledFingerprints());

    }

    public boolean isKeyguardSecure() {
        return this.keyguardManager.isKeyguardSecure(); // API 16
    }

    public boolean isFingerprintAuthAvailable() {
        return isHardwareDetected() && hasEnrolledFingerprints();
    }
    /**
     * Check if the current android device support fingerprint auth.
     * @return true if fingerprint scaner exists, false otherwise.
     */
    public boolean isHardwareDetected() {
        return fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Static, so it can be checked before constructing an instance.
     */
    @TargetApi(Build.VERSION_CODES.BASE)
    public static boolean isSupportedAndroid() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
