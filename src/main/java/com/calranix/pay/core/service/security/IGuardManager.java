/*
 * Contract for the lock-screen controller. A screen registers an IGuardListener to receive lock,
 * error, countdown and forget-option events, and drives the controller through the returned
 * IGuardCycle. IGuardCheckListener lets SecurityService choose between a protective path and a
 * normal path after a failed check.
 */
package com.calranix.pay.core.service.security;

import zenratro.security.fingerprint.OnFingerprintListener;

public interface IGuardManager {

    public interface IGuardCycle {
        public void onResume();
        public void onPause();
        public void onStop();
        public void onDestroy();
        public void guard();
        public void onPasswordVerify(String pwd);
        public void onPinCode(String pin);
        public void onTouchIdSuccess();
        public void onTouchIdFailed();
    }
    public interface IGuardCheckListener {
        public void executeGuard();
        public void executeWork();
    }
    public interface IGuardListener extends OnFingerprintListener{
        public void onTempering(int way,long remainTime);
        public void onErrorRemainChance(int way,int remainChance);
        public void onPinCodeError();
        public void onEnableForget();
        public void onDisableForget();
        public void onPinCodeGuard();
        public void onTouchIdGuard();
        public void onRemoveGuard();
    }


    /**
     * Unlock-way codes passed to onTempering and onErrorRemainChance; GuardManager records one per
     * listener and treats PIN as the default.
     */
    public static final int UNLOCK_WITH_PIN         = 0;
    public static final int UNLOCK_WITH_FINGERPRINT = 1;

    public IGuardCycle register(IGuardListener listener);
    public void unRegister(IGuardListener listener);
}
