/*
 * Declares the presenter and view pair for the security menu. The presenter opens the transaction
 * password, PIN or Touch ID page, and the view can instead report that there is no transaction
 * password or no Touch ID support.
 */
package com.calranix.pay.contract.security;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface SecurityContract {
    interface Presenter<V extends View> extends IPresenter<V> {
        void navTxPassword();
        void navPinCode();
        void navTouchId();
    }

    interface View extends IView {
        void showTxPasswordPage();
        void showNoTxPassword();

        void showPinCodePage();

        void showTouchIdNotSupported();

        void showTouchIdPage();
    }
}
