/*
 * Bridges a fingerprint-authentication cycle, obtained by registering with the wallet singleton,
 * to a view. init builds a cycle work from a command and registers this presenter to get the
 * cycle. onAttach registers again with the work it holds, and onDetach unregisters. Lifecycle
 * calls and password checks go to the cycle only when one exists. Listener callbacks from the
 * cycle work reach the view only while a view is attached. A successful authentication is shown on
 * the view before the result is handed back to the cycle.
 */
package com.calranix.pay.presenter.security;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.calranix.network.frame.exception.IMBRError;
import com.calranix.pay.contract.security.FingerprintContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.security.IMBRFingerCycle;
import com.calranix.wallet.core.service.security.MBRFingerCycleWork;

/**
 * FingerprintManager.AuthenticationResult needs API 23, so the class is marked as targeting
 * Marshmallow for lint.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintPresenter<V extends FingerprintContract.View> extends BasePresenter<V> implements
    FingerprintContract.Presenter<V>,
    MBRFingerCycleWork.IFingerListener {

    /**
     * Set by init or onAttach; every forwarding method checks it for null, so calls made before
     * registration are dropped.
     */
    private IMBRFingerCycle fingerCycle;
    /**
     * Also read by onVerifyPassword to choose between the enable and change password prompts.
     */
    private MBRFingerCycleWork cycleWork;

    @Override
    public void init(final int cmd) {
        // Every init builds a new work, but the cycle is fetched from the wallet only the first
        // time; later inits keep the cycle already held.
        cycleWork = new MBRFingerCycleWork.Builder().build(this, cmd);
        if (fingerCycle == null) {
            fingerCycle = MBRWallet.instance().registerFingerprint(this, cycleWork);
        }
    }

    @Override
    protected void onAttach() {
        // Replaces any cycle obtained in init. It passes cycleWork as it stands, which is null
        // until init has run.
        fingerCycle = MBRWallet.instance().registerFingerprint(this, cycleWork);
    }

    @Override
    protected void onDetach() {
        MBRWallet.instance().unRegisterFingerprint(this);
    }

    @Override
    public void onResume() {
        if (fingerCycle == null) {
            return;
        }
        fingerCycle.onResume();
    }

    @Override
    public void onPause() {
        if (fingerCycle == null) {
            return;
        }
        fingerCycle.onPause();
    }

    @Override
    public void verifyPassword(String password) {
        if (fingerCycle == null) {
            return;
        }
        fingerCycle.verify(password);
    }

    @Override
    public void onUnavailable() {
        if (mView == null) {
            return;
        }
        mView.onNotAvailable();
    }

    @Override
    public void onAuthenticationError(int errCode, CharSequence errString) {
        if (mView == null) {
            return;
        }
        mView.onAuthenticationError(errCode, errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        if (mView == null) {
            return;
        }
        mView.onAuthenticationHelp(helpMsgId, helpString);
    }

    @Override
    public void onAuthenticationFailed(IMBRError e) {
        if (mView == null) {
            return;
        }
        mView.onAuthenticationFailed();
    }

    /**
     * The view is told first; if no view is attached, the cycle never receives the result either.
     */
    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (mView == null) {
            return;
        }
        mView.onAuthenticationSuccess();
        if (fingerCycle == null) {
            return;
        }
        fingerCycle.onSuccess(result);
    }

    @Override
    public void onVerifyPassword() {
        if (mView == null) {
            return;
        }
        // The cycle work decides whether this check enables fingerprint or follows changed fingers.
        if (cycleWork.isVerifyForEnable()) {
            mView.onVerifyPassword();
        } else {
            mView.onVerifyPasswordForChange();
        }
    }

    /**
     * Passes the password delivered by the cycle work on to the view unchanged.
     */
    @Override
    public void onExecute(String password) {
        if (mView == null) {
            return;
        }
        mView.onGetPassword(password);
    }
}
