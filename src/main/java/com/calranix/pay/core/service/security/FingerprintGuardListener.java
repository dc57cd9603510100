/*
 * Adapts fingerprint callbacks for screen unlock, passing each event straight to an
 * IGuardManager.IGuardListener. startFingerprint and stopFingerprint do nothing unless the
 * security service reports fingerprint unlock as supported. Only then is the verifier built from
 * the system FingerprintManager, on first need, and reused after that. A successful match stops
 * listening before the guard listener is told of it.
 */
package com.calranix.pay.core.service.security;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.calranix.pay.core.service.PayCoreFactory;

import zenratro.app.App;
import zenratro.security.fingerprint.FingerprintVerifier;
import zenratro.security.fingerprint.OnFingerprintListener;

/**
 * 指纹listener
 * 根据是否真正开启指纹开关，确定是否开启
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintGuardListener implements OnFingerprintListener {

    /**
     * Receives every forwarded callback and is never null-checked, so the constructor needs a
     * non-null listener.
     */
    private IGuardManager.IGuardListener listener;

    private SecurityService securityService;

    /**
     * Cached by obtainVerifier once created; it stays null while fingerprint is disabled, so later
     * calls try to create it again.
     */
    private FingerprintVerifier verifier;

    public FingerprintGuardListener(IGuardManager.IGuardListener listener) {
        this.listener = listener;
        securityService = PayCoreFactory.INSTANCE.getSecurityService();
    }

    @Override
    public void onNotAvailable() {
        listener.onNotAvailable();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        listener.onAuthenticationError(errMsgId, errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        listener.onAuthenticationHelp(helpMsgId, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Listening stops first, so the sensor is released before the guard listener acts on the
        // success.
        stopFingerprint();
        listener.onAuthenticationSucceeded(result);
    }

    @Override
    public void onAuthenticationFailed() {
        listener.onAuthenticationFailed();
    }

    public void startFingerprint() {
        if (!securityService.isTouchIdSupportUnlockScreen()) {
            return;
        }
        FingerprintVerifier interactor = obtainVerifier();
        if (null != interactor) {
            // The second argument is this object, so results come back through the callback
            // methods above.
            interactor.startListening(null, this);
        }
    }

    public void stopFingerprint() {
        if (!securityService.isTouchIdSupportUnlockScreen()) {
            return;
        }
        FingerprintVerifier interactor = obtainVerifier();
        if (null != interactor) {
            interactor.stopListening();
        }
    }

    /**
     * Returns the cached verifier if there is one. Otherwise it returns null while fingerprint is
     * disabled, or builds a verifier from the app context's fingerprint service and caches it.
     */
    private FingerprintVerifier obtainVerifier() {
        if (null != verifier) {
            return verifier;
        }
        if (!securityService.isTouchIdEnable()) {
            return null;
        }
        Context appContext = App.getAppContext();
        FingerprintManager manager = (FingerprintManager) appContext.getSystemService(Context.FINGERPRINT_SERVICE);
        verifier = new FingerprintVerifier(manager);
        return verifier;
    }
}
