/*
 * Implements SecurityService over three stores taken from PayCoreFactory: PIN data, fingerprint
 * settings and guard state. Setting or changing a PIN, and enabling fingerprint, each end with
 * unbindGuard, which clears every guard counter and time. bindGuard records when the app was left
 * and turns the guard on. needGuard then requires an enabled guard method, the on flag and enough
 * elapsed time. Failure counters are checked against limits from PayCoreConfig, and callback
 * listeners receive executeGuard or executeWork to choose the next step.
 */
package com.calranix.pay.core.service.security;

import android.text.TextUtils;

import com.calranix.pay.core.config.PayCoreConfig;
import com.calranix.pay.core.error.PayCoreError;
import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.error.PayCoreExceptionFactory;
import com.calranix.pay.core.service.PayCoreFactory;
import com.calranix.pay.core.service.security.fingerprint.TouchIdSettings;
import com.calranix.pay.core.service.security.guardstore.GuardState;
import com.calranix.pay.core.service.security.pin.PinManager;

import zenratro.app.App;
import zenratro.security.fingerprint.Fingerprint;

/**
 * @see com.calranix.pay.core.service.security.SecurityService
 */
public class GuardSecurityService implements SecurityService {
    /**
     * The three stores are taken from the factory once, when the instance is constructed.
     */
    private GuardState guardState = PayCoreFactory.INSTANCE.getGuardDao();
    private PinManager pinCodeDao = PayCoreFactory.INSTANCE.getPinCodeDao();
    private TouchIdSettings touchIdDao = PayCoreFactory.INSTANCE.getTouchIdDao();

    @Override
    public boolean isGuardEnabled() {
        // The guard counts as enabled when a PIN is on or when fingerprint unlock is fully usable:
        // enabled, unlock switch on, and hardware available.
        return isPinCodeEnabled() || isTouchIdSupportUnlockScreen();
    }

    @Override
    public boolean isPinCodeEnabled() {
        return pinCodeDao.isPinEnabled();
    }

    @Override
    public boolean hasPinCode() {
        return pinCodeDao.isPinEnabled();
    }

    @Override
    public boolean checkPinCode(String pinCode) {
        return pinCodeDao.verifyPin(pinCode);
    }

    @Override
    public void setPinCodeEnable(boolean enable) throws PayCoreException {
        if (!enable) {
            // Turning the PIN off also stores an empty PIN, so no old PIN is kept.
            pinCodeDao.setPin("");
        }
        pinCodeDao.setPinEnabled(enable);
    }

    @Override
    public void setPinCode(String pinCode) throws PayCoreException {
        if (TextUtils.isEmpty(pinCode)) {
            throw PayCoreExceptionFactory.paramNull();
        }
        // Refuses when a PIN is already enabled; an existing PIN is changed through modifyPinCode.
        if (hasPinCode()) {
            throw PayCoreExceptionFactory.pinCodeAlreadyExists();
        }
        pinCodeDao.setPin(pinCode);
        pinCodeDao.setPinEnabled(true);
        // A new PIN resets the guard state, so earlier failures and difficulty do not carry over.
        unbindGuard();
    }

    @Override
    public void modifyPinCode(String oldPinCode, String newPinCode) throws PayCoreException {
        if (!hasPinCode()) {// 当前没有设置过PinCode，抛出异常，停止修改
            throw PayCoreExceptionFactory.noPinCodeError();
        }
        if (TextUtils.isEmpty(oldPinCode)) {// 旧密码为空
            throw PayCoreExceptionFactory.error(PayCoreError.PINCODE_MODIFY_OLD_NULL);
        }
        if (TextUtils.isEmpty(newPinCode)) {// 新密码为空
            throw PayCoreExceptionFactory.error(PayCoreError.PINCODE_MODIFY_NEW_NULL);
        }
        // The old PIN is checked before the same-value test, so a wrong old PIN reports that error
        // even when both values are equal.
        if (!checkPinCode(oldPinCode)) {
            throw PayCoreExceptionFactory.pinCodeOldError();
        }
        if (oldPinCode.equals(newPinCode)) {
            throw PayCoreExceptionFactory.pinCodeSameToOldError();
        }
        pinCodeDao.setPin(newPinCode);
        pinCodeDao.setPinEnabled(true);
        unbindGuard();
    }

    @Override
    public int getPinChangeFailureCount() {
        return pinCodeDao.getRetryCount();
    }

    @Override
    public void upgradePinChangeFailureCount() {
        pinCodeDao.incrementRetryCount();
    }

    @Override
    public void resetPinChangeFailureCount() {
        pinCodeDao.resetRetryCount();
    }

    @Override
    public boolean isTouchIdAvailable() {
        Fingerprint fingerprint = new Fingerprint(App.getAppContext());
        return fingerprint.isAvailable();
    }

    @Override
    public boolean isTouchIdSupportForPay() {
        // All three conditions must hold; isTouchIdAvailable runs last and creates a new
        // Fingerprint on each call.
        return isTouchIdEnable() && isTouchIdVerifyPayOn() && isTouchIdAvailable();
    }

    @Override
    public boolean isTouchIdSupportUnlockScreen() {
        return isTouchIdEnable() && isTouchIdUnlockScreenOn() && isTouchIdAvailable();
    }

    @Override
    public boolean isTouchIdEnable() {
        return touchIdDao.isTouchIdEnabled();
    }

    @Override
    public void setTouchIdEnable(boolean enable) throws PayCoreException {
        // Only enabling is refused when fingerprint is unavailable; disabling always goes ahead.
        if (!isTouchIdAvailable()) {
            if (enable) {
                throw PayCoreExceptionFactory.error(PayCoreError.FINGER_UNAVAILABLE_ERROR);//指纹功能不可用
            }
        }

        touchIdDao.setTouchIdEnabled(enable);
        if (enable) {
            // Enabling resets the guard state, just as setting a PIN does.
            unbindGuard();
        }
    }

    @Override
    public boolean isTouchIdVerifyPayOn() {
        return touchIdDao.isTouchIdVerifyPay();
    }

    @Override
    public void setTouchIdForPay(boolean enable) throws PayCoreException {
        if (enable) {
            if (!isTouchIdAvailable()) {
                if (!isTouchIdAvailable()) {
                    throw PayCoreExceptionFactory.error(PayCoreError.FINGER_UNAVAILABLE_ERROR);//指纹功能不可用
                }
            }

        }
        touchIdDao.setTouchIdVerifyPay(enable);
    }

    @Override
    public boolean isTouchIdUnlockScreenOn() {
        return touchIdDao.isTouchIdUnlockApp();
    }

    @Override
    public void setTouchIdForUnlockScreen(boolean enabled) throws PayCoreException {
        // Availability is checked for both values, so on a device without usable fingerprint this
        // throws even when enabled is false.
        if (!isTouchIdAvailable()) {
            throw PayCoreExceptionFactory.error(PayCoreError.FINGER_UNAVAILABLE_ERROR);//指纹功能不可用
        }

        touchIdDao.setTouchIdUnlockApp(enabled);
    }

    @Override
    public boolean isPinChangeFailureMax() {
        return getPinChangeFailureCount() >= PayCoreConfig.INSTANCE.getPinCodeFailureMax();
    }

    @Override
    public boolean isPasswordFailureCountReachMax() {
        return PayCoreConfig.INSTANCE.getPasswordFailureMax() <= guardState.getPasswordFailureCount();
    }

    @Override
    public boolean isGuardFailureCountReachMax() {
        // Example: with a guard maximum of 5 and 5 recorded failures, the remaining chance is 0,
        // so the limit counts as reached. When the count reads as Integer.MAX_VALUE from
        // GuardStateStore, the remainder is negative.
        return getGuardFailureRemainChance() < 1;
    }

    @Override
    public int getGuardFailureCount() {
        return guardState.getUnlockFailureCount();
    }

    @Override
    public int getGuardFailureRemainChance() {
        return PayCoreConfig.INSTANCE.getGuardFailureMax() - guardState.getUnlockFailureCount();
    }

    @Override
    public int getRetryUnlockDifficulty() {
        return guardState.getDifficulty();
    }

    @Override
    public long getScreenLockTime() {
        return guardState.getBindTime();
    }

    @Override
    public void upgradeUnlockFailureCount() {
        guardState.increaseUnlockFailureCount();
    }

    @Override
    public void upgradeDifficulty() {
        // Records when the harder lock began, raises difficulty by one, and restarts the unlock
        // failure count for the new level.
        guardState.setBindTime(System.currentTimeMillis());
        guardState.increaseDifficulty();
        guardState.setUnlockFailureCount(0);
    }

    @Override
    public void upgradePasswordFailureCount(IGuardManager.IGuardCheckListener listener) {
        guardState.increasePasswordFailureCount();
        // The count is raised even without a listener; the limit check runs only when there is
        // one.
        if (null == listener) {
            return;
        }
        if (isPasswordFailureCountReachMax()) {
            listener.executeGuard();
        } else {
            listener.executeWork();
        }
    }

    @Override
    public void upgradePinCodeFailureCount(IGuardManager.IGuardCheckListener listener) {
        // Example: with a PIN failure maximum of 3, the third call sees a count of 3. It resets
        // the count, raises difficulty, and turns the guard on with a leave time of 0. needGuard
        // then measures the whole clock value as elapsed time, so the guard applies at once if a
        // guard method is enabled.
        pinCodeDao.incrementRetryCount();
        if (isPinChangeFailureMax()) {
            pinCodeDao.resetRetryCount();
            guardState.setBindTime(System.currentTimeMillis());
            guardState.increaseDifficulty();
            guardState.setUnlockFailureCount(0);
            guardState.setGuardOn(true);
            guardState.setLeaveTime(0);
            if (null == listener) {
                return;
            }
            listener.executeGuard();
        } else if (null != listener) {
            listener.executeWork();
        }
    }

    @Override
    public boolean needGuard() {
        // Milliseconds since the recorded leave time; a leave time of 0 makes this the full
        // current clock value.
        long leaveTime = System.currentTimeMillis() - guardState.getLeaveTime();
        return isGuardEnabled()
                && guardState.isGuardOn()
                && leaveTime >= PayCoreConfig.INSTANCE.getGuardLeavingLimitTime();
    }

    @Override
    public void bindGuard() {
        // Records the moment of leaving; needGuard measures elapsed time from here.
        guardState.setLeaveTime(System.currentTimeMillis());
        guardState.setGuardOn(true);
    }

    @Override
    public void unbindGuard() {
        // Returns every guard field and the PIN retry count to a fresh state; with the guard off,
        // needGuard stays false until bindGuard runs.
        guardState.setGuardOn(false);
        guardState.setBindTime(0);
        guardState.setUnlockFailureCount(0);
        guardState.setDifficulty(0);
        guardState.setPasswordFailureCount(0);
        guardState.setLeaveTime(0);
        pinCodeDao.resetRetryCount();
    }
}
