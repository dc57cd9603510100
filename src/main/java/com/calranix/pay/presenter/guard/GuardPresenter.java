/*
 * Drives a lock screen by connecting a view to a guard cycle obtained from PayCore. init registers
 * this presenter as the guard listener and receives the cycle, unless the view is the launcher, in
 * which case no cycle is created and the methods that forward to the cycle do nothing. Lifecycle
 * calls, PIN entries, password checks and fingerprint results flow from the view into the cycle.
 * The cycle calls back through the IGuardListener methods to choose which lock to show, report
 * remaining attempts or a lockout period, and finally remove the protection. onDestroy ends the
 * cycle and unregisters the listener, and init must run first for the other calls to have any
 * effect.
 */
package com.calranix.pay.presenter.guard;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;

import com.calranix.pay.contract.guard.GuardContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.core.service.security.IGuardManager;
import com.calranix.pay.presenter.BasePresenter;

@TargetApi(23)
public class GuardPresenter<V extends GuardContract.View> extends BasePresenter<V> implements GuardContract.Presenter<V>, IGuardManager.IGuardListener {

    /**
     * Null until init registers with PayCore, and stays null for the launcher view; the null
     * guards in the lifecycle and input methods test for this.
     */
    private IGuardManager.IGuardCycle guardCycle;


    @Override
    public void init() {
        // The launcher view never registers, so it gets no cycle and no PIN or touch-ID setup.
        if (mView.isLauncher()) {
            return;
        }
        // Registers only once, so calling init again keeps the same cycle and does not register
        // the listener a second time.
        if (guardCycle == null) {
            guardCycle = PayCore.instance().register(this);
        }

        mView.enablePinCode(PayCore.instance().isPinCodeEnabled());
        mView.enableTouchId(PayCore.instance().isTouchIdSupportUnlockScreen());
    }

    @Override
    public void onResume() {
        if (guardCycle == null) {
            return;
        }
        guardCycle.onResume();
    }

    @Override
    public void onPause() {
        if (guardCycle == null) {
            return;
        }
        guardCycle.onPause();
    }

    @Override
    public void onStop() {
        if (guardCycle == null) {
            return;
        }
        guardCycle.onStop();
    }

    @Override
    public void onDestroy() {
        if (guardCycle == null) {
            return;
        }
        // Ends the cycle first, then removes this presenter as a listener from PayCore; guardCycle
        // itself is not reset to null here.
        guardCycle.onDestroy();
        PayCore.instance().unRegister(this);
    }


    @Override
    public void protect() {
        if (guardCycle == null) {
            return;
        }
        // Even when a cycle exists, a launcher view drops its protection instead of asking the
        // cycle to guard.
        if (mView.isLauncher()) {
            mView.removeProtection();
            return;
        }

        guardCycle.guard();
    }

    @Override
    public void forgetPinCode() {
        if(mView == null) {
            return;
        }
        // Forgetting the PIN sends the view to password verification rather than telling the
        // cycle.
        mView.onPasswordVerify();
    }

    @Override
    public void checkPinCode(String pinCode) {
        if (guardCycle == null) {
            return;
        }
        guardCycle.onPinCode(pinCode);
    }


    @Override
    public void onFingerMatch() {
        guardCycle.onTouchIdSuccess();
    }

    @Override
    public void onPasswordVerify(String password) {
        if (guardCycle == null) {
            return;
        }
        guardCycle.onPasswordVerify(password);
    }

    @Override
    public void onRemoveGuard() {
        if(mView == null) {
            return;
        }
        mView.removeProtection();
        mView.unlock();
    }

    @Override
    public void onTouchIdGuard() {
        if(mView == null) {
            return;
        }
        mView.showFingerprintLock();
    }

    @Override
    public void onPinCodeGuard() {
        if(mView == null) {
            return;
        }
        mView.showPinLock();
    }

    @Override
    public void onEnableForget() {
        if(mView == null) {
            return;
        }
        mView.enablePinLockForget();
    }

    @Override
    public void onDisableForget() {
        if(mView == null) {
            return;
        }
        mView.disablePinLockForget();
    }

    @Override
    public void onErrorRemainChance(int type, int chance) {
        if(mView == null) {
            return;
        }
        // The chance count is passed through unchanged; a type that is neither PIN nor fingerprint
        // shows nothing.
        if(type == IGuardManager.UNLOCK_WITH_PIN) {
            mView.showPinError(chance);
        } else if(IGuardManager.UNLOCK_WITH_FINGERPRINT == type) {
            mView.showFingerprintError(chance);
        }

    }

    @Override
    public void onTempering(int type, long remainMillis) {
        if(mView == null) {
            return;
        }
        // The type argument is ignored; only the remaining lockout time in milliseconds reaches
        // the view.
        mView.showTempering(remainMillis);
    }


    @Override
    public void onNotAvailable() {
        if(mView == null) {
            return;
        }

        mView.onNotAvailable();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        if(mView == null) {
            return;
        }
        mView.onAuthenticationError(errMsgId, errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        if(mView == null) {
            return;
        }
        mView.onAuthenticationHelp(helpMsgId, helpString);
    }

    @Override
    public void onPinCodeError() {

    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // The cycle learns of the fingerprint success before the view is checked, so the cycle's
        // state advances even when no view is attached.
        guardCycle.onTouchIdSuccess();
        if(mView == null) {
            return;
        }
        mView.onAuthenticationSucceeded(result);
    }

    @Override
    public void onAuthenticationFailed() {
        // As with success, the cycle records the failure before the view check.
        guardCycle.onTouchIdFailed();

        if(mView == null) {
            return;
        }
        mView.onAuthenticationFailed();
    }

}
