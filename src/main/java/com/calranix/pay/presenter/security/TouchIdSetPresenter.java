/*
 * Manages the fingerprint settings screen: a master switch plus unlock-app and payment-verify
 * switches, which can be toggled only when the pay core's master flag is on. Turning the master
 * switch on first checks the Android version, hardware, screen lock and enrolled fingers, then
 * asks for the transaction password. The password overloads of enableTouchId and disableTouchId
 * then change the wallet's finger verification and the pay core flag in a posted command. When a
 * step fails, the switches are set back to where they were before the attempt.
 */
package com.calranix.pay.presenter.security;

import com.jalsavex.smart.frame.command.CommandCallback;
import com.jalsavex.smart.frame.command.RequestCommand;
import com.calranix.pay.contract.security.TouchIdSetContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;

import zenratro.app.App;
import zenratro.security.fingerprint.Fingerprint;

public class TouchIdSetPresenter<V extends TouchIdSetContract.View> extends BasePresenter<V>
        implements TouchIdSetContract.Presenter<V> {

    @Override
    public void init() {
        boolean touchIdEnable = PayCore.instance().isTouchIdEnable();
        boolean unlockScreen = PayCore.instance().isTouchIdUnlockScreenOn();
        boolean verifyPay = PayCore.instance().isTouchIdVerifyPayOn();
        mView.showTouchIdEnable(touchIdEnable);
        mView.showUnlockApp(unlockScreen);
        mView.showPaymentVerify(verifyPay);
        // The two sub-switches can be toggled only while fingerprint is enabled, but their stored
        // on/off values are shown either way.
        mView.enableUnlockAppSwitch(touchIdEnable);
        mView.enablePayVerifySwitch(touchIdEnable);
    }

    @Override
    public void disableTouchId() {
        // Does nothing when already disabled, so the password check opens only for a real change.
        if (!PayCore.instance().isTouchIdEnable()) {
            return;
        }
        mView.showPasswordVerify2DisableTouchId();
    }

    @Override
    public void enableTouchId() {
        if (PayCore.instance().isTouchIdEnable()) {
            return;
        }
        // Each device check turns the master switch back off and reports one reason. The first
        // failing check wins, in the order version, hardware, keyguard, enrolled fingers.
        if (!Fingerprint.isSupportedAndroid()) {
            mView.showTouchIdEnable(false);
            mView.onLowAndroidVersion();
            return;
        }

        Fingerprint fingerprint = new Fingerprint(App.getAppContext());
        if (!fingerprint.isHardwareDetected()) {
            mView.showTouchIdEnable(false);
            mView.onNoHardWear();
            return;
        }
        if (!fingerprint.isKeyguardSecure()) {
            mView.showTouchIdEnable(false);
            mView.onKeyguardOff();
            return;
        }
        if (!fingerprint.hasEnrolledFingerprints()) {
            mView.showTouchIdEnable(false);
            mView.onNoFingerprint();
            return;
        }
        // Only after every device check passes is the user asked for the password; the password
        // overload does the actual enabling.
        mView.showPasswordVerify2EnableTouchId();
    }

    @Override
    public void disableTouchId(final String password) {
        // Progress is shown before posting and hidden in both callbacks, unless the view has gone
        // by then.
        mView.showProgress();
        RequestCommand command = new RequestCommand() {
            @Override
            public Object execute() throws Exception {
                return runDisable();
            }

            // The wallet change runs first. If it throws, setTouchIdEnable is never reached and
            // onFail runs, so the pay core flag is not written.
            public Boolean runDisable() throws Exception {
                MBRWallet.instance().disableFingerVerify(password);
                PayCore.instance().setTouchIdEnable(false);
                return true;
            }
        };
        command.post(new CommandCallback() {
            @Override
            public void onSuccess(Object result) {
                // handleResult does not read isSuccess; reaching onSuccess alone is treated as
                // success.
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean isSuccess) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.onTouchIdDisabled();
                resetTouchIdSwitches(false);
            }

            @Override
            public void onFail(Exception e) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                // On failure the switches go back to on, the state before the disable was
                // attempted.
                resetTouchIdSwitches(true);
            }
        });
    }

    @Override
    public void enableTouchId(final String password) {
        mView.showProgress();
        RequestCommand command = new RequestCommand() {
            @Override
            public Object execute() throws Exception {
                return runEnable();
            }

            public Boolean runEnable() throws Exception {
                // As in the disable path, the pay core flag is set only after the wallet call
                // returns without throwing.
                MBRWallet.instance().enableFingerVerify(password);
                PayCore.instance().setTouchIdEnable(true);
                return true;
            }
        };
        command.post(new CommandCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean isSuccess) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.onTouchIdEnabled();
                resetTouchIdSwitches(true);
            }

            @Override
            public void onFail(Exception e) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                // On failure the switches go back to off, the state before enabling was attempted.
                resetTouchIdSwitches(false);
            }
        });
    }

    @Override
    public void apply2UnlockApp(boolean isPositive) {
        // If storing the choice throws, the switch is flipped back. For example, a failed attempt
        // to turn unlock on shows it off again. The exception is not logged.
        try {
            PayCore.instance().setTouchIdForUnlockScreen(isPositive);
        } catch (Exception e) {
            mView.showUnlockApp(!isPositive);
        }
    }

    @Override
    public void apply2PaymentVerify(boolean isPositive) {
        try {
            PayCore.instance().setTouchIdForPay(isPositive);
        } catch (Exception e) {
            mView.showPaymentVerify(!isPositive);
        }
    }

    /**
     * The master switch and the enabled state of both sub-switches always move together; this does
     * nothing without a view.
     */
    private void resetTouchIdSwitches(boolean enabled) {
        if (mView == null) {
            return;
        }
        mView.showTouchIdEnable(enabled);
        mView.enableUnlockAppSwitch(enabled);
        mView.enablePayVerifySwitch(enabled);
    }
}
