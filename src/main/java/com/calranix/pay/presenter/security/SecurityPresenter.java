/*
 * Routes the security menu to its sub-pages. The PIN code and fingerprint pages both require a
 * transaction password in the wallet. Fingerprint support is checked first, so an unsupported
 * device never reaches the password check.
 */
package com.calranix.pay.presenter.security;

import com.calranix.pay.contract.security.SecurityContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;

import zenratro.app.App;
import zenratro.security.fingerprint.Fingerprint;

public class SecurityPresenter<V extends SecurityContract.View> extends BasePresenter<V>
        implements SecurityContract.Presenter<V> {

    @Override
    public void navTxPassword() {
        mView.showTxPasswordPage();
    }

    @Override
    public void navPinCode() {
        // Without a transaction password the PIN page is never opened; the view is told to ask for
        // one instead.
        if (!MBRWallet.instance().hasPassword()) {
            mView.showNoTxPassword();
        } else {
            mView.showPinCodePage();
        }
    }

    @Override
    public void navTouchId() {
        if (!isFingerprintSupported()) {
            mView.showTouchIdNotSupported();
            return;
        }
        if (!MBRWallet.instance().hasPassword()) {
            mView.showNoTxPassword();
        } else {
            mView.showTouchIdPage();
        }
    }

    /**
     * Builds a new Fingerprint helper on the application context on each call; nothing is cached.
     */
    private boolean isFingerprintSupported() {
        return new Fingerprint(App.getAppContext()).isSupported();
    }
}
