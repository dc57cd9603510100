/*
 * Security settings and counters that GuardManager and PinCodeManager read and update.
 * GuardManager uses the guard flags, the lock start time, the difficulty level and the unlock
 * failure counts to decide on locks and block countdowns. PinCodeManager uses hasPinCode,
 * checkPinCode, setPinCode and modifyPinCode, plus the change-failure counters; the setters marked
 * with PayCoreException report a failed change through that exception.
 */
package com.calranix.pay.core.service.security;

import com.calranix.pay.core.error.PayCoreException;

public interface SecurityService {

    public boolean                      isGuardEnabled();
    /**
     * GuardManager subtracts this from System.currentTimeMillis() and treats zero or below as no
     * block in force.
     */
    public long                         getScreenLockTime();
    /**
     * Used by GuardManager as an index into BLOCK_DIFFICULTY, with values past its end clamped to
     * the last entry.
     */
    public int                          getRetryUnlockDifficulty();

    public boolean                      hasPinCode();

    public int                          getGuardFailureCount();
    public int                          getGuardFailureRemainChance();
    public boolean                      isGuardFailureCountReachMax();

    public void                         upgradeDifficulty();
    public void                         upgradeUnlockFailureCount();

    public void                         resetPinChangeFailureCount();
    public void                         upgradePinChangeFailureCount();

    public boolean                      isPinCodeEnabled();
    public void                         setPinCodeEnable(boolean enable) throws PayCoreException;

    public boolean                      needGuard();

    public boolean                      isTouchIdAvailable();
    public boolean                      isTouchIdEnable();
    public void                         setTouchIdEnable(boolean enable) throws PayCoreException;
    public boolean                      isTouchIdSupportForPay();
    public void                         setTouchIdForPay(boolean enable) throws PayCoreException;
    public boolean                      isTouchIdSupportUnlockScreen();
    public boolean                      isTouchIdUnlockScreenOn();
    public boolean                      isTouchIdVerifyPayOn();
    public void                         setTouchIdForUnlockScreen(boolean enable) throws PayCoreException;

    public int                          getPinChangeFailureCount();
    public boolean                      isPinChangeFailureMax();

    public boolean                      checkPinCode(String pin);
    public void                         setPinCode(String pin) throws PayCoreException;
    public void                         modifyPinCode(String oldPin, String newPin) throws PayCoreException;


    public boolean                      isPasswordFailureCountReachMax();
    public void                         upgradePasswordFailureCount(IGuardManager.IGuardCheckListener listener);

    /**
     * Raises the PIN failure count and then calls executeGuard or executeWork on the given
     * listener.
     */
    public void                         upgradePinCodeFailureCount(IGuardManager.IGuardCheckListener listener);



    /**
     * Called by GuardManager when a verify succeeds or when no guard is needed.
     */
    public void                         unbindGuard();

    /**
     * Called by GuardManager when a screen stops while the display is off.
     */
    public void                         bindGuard();

}
