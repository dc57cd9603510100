/*
 * Handle from FingerCycleManager.register that forwards lifecycle, typed password and fingerprint
 * success to the manager.
 */
package com.calranix.wallet.core.service.security;

import android.hardware.fingerprint.FingerprintManager;

public interface IMBRFingerCycle {

    void onResume();

    void onPause();

    void verify(String password);

    void onSuccess(FingerprintManager.AuthenticationResult result);
}
