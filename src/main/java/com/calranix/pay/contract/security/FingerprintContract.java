/*
 * Declares the presenter and view pair for fingerprint authentication. init takes a stage, and the
 * presenter verifies a password and follows pause and resume.
 */
package com.calranix.pay.contract.security;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface FingerprintContract {

    /**
     * 指纹相关
     */
    interface Presenter<V extends View> extends IPresenter<V> {

        void init(int stage);

        void verifyPassword(String password);

        void onPause();

        void onResume();
    }

    interface View extends IView {

        void onNotAvailable();

        void onVerifyPassword();

        void onVerifyPasswordForChange();

        /**
         * 密码读取成功的通知
         * @param password 读取到的密码
         */
        void onGetPassword(String password);

        /**
         * The four onAuthentication methods carry the outcomes of a fingerprint attempt; the error
         * and help forms take a code together with a message.
         */
        void onAuthenticationError(int errorCode, CharSequence errString);

        void onAuthenticationHelp(int helpCode, CharSequence helpString);

        void onAuthenticationSuccess();

        void onAuthenticationFailed();
    }
}
