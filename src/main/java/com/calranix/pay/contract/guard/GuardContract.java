/*
 * Declares the presenter and view pair for the app lock screen. The presenter receives lifecycle
 * events, PIN entries, password results and fingerprint matches. The view draws a PIN or
 * fingerprint lock, errors, a timed lockout and the final unlock. Presenter is bound to View
 * through its type parameter, so a presenter implementation can only drive a View of this
 * contract.
 */
package com.calranix.pay.contract.guard;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

import zenratro.security.fingerprint.OnFingerprintListener;

/**
 * 守护
 */
public interface GuardContract {

    interface Presenter<V extends View> extends IPresenter<V> {

        void init();

        /**
         * 保护, 锁住
         */
        void protect();

        /**
         * 密码验证返回
         *
         * @param password 密码
         */
        void onPasswordVerify(String password);

        /**
         * pin校验
         *
         * @param pinCode pin码
         */
        void checkPinCode(String pinCode);

        /**
         * TouchID验证成功
         */
        void onFingerMatch();

        void forgetPinCode();

        void onResume();

        void onPause();

        void onStop();
        void onDestroy();
    }

    /**
     * The view also extends OnFingerprintListener, so the same object that draws the lock receives
     * the fingerprint callbacks, and it can report whether it is the launcher screen.
     */
    interface View extends IView, OnFingerprintListener {

        /**
         * 开启pin锁
         */
        void showPinLock();

        /**
         * 开启指纹锁
         */
        void showFingerprintLock();

        void onPasswordVerify();

        void removeProtection();

        /**
         * pin码错误时调用
         *
         * @param tries 错误回数
         */
        void showPinError(int tries);
        void showFingerprintError(int error);
        boolean isLauncher();

        /**
         * 有锁，但TouchID不可用
         *
         * @param remainMillis
         */
        void showTempering(long remainMillis);

        /**
         * 可以进入app
         */
        void unlock();

        void enablePinLockForget();

        void disablePinLockForget();

        void enablePinCode(boolean show);

        void enableTouchId(boolean show);

    }
}
