/*
 * Declares the presenter and view pair for the Touch ID settings screen. Enabling and disabling
 * come in two forms, one without a password and one taking the password, and the view has a
 * password-verify prompt for each. Two sub-switches apply Touch ID to unlocking the app and to
 * payment verification, each with a shown state, an enabled state and confirm callbacks. The view
 * also reports what blocks Touch ID: no system screen lock, a low Android version, no fingerprint
 * or no hardware.
 */
package com.calranix.pay.contract.security;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface TouchIdSetContract {

    interface Presenter<V extends View> extends IPresenter<V> {

        void init();

        void enableTouchId();

        /**
         * 禁用TouchId，但没有弹框密码
         */
        void disableTouchId();

        void enableTouchId(String password);

        void disableTouchId(String password);

        void apply2UnlockApp(boolean apply2UnlockApp);

        void apply2PaymentVerify(boolean open);

    }

    interface View extends IView {

        /**
         * 验证密码，对TouchId进行禁用操作
         */
        void showPasswordVerify2DisableTouchId();

        /**
         * 验证密码，对TouchId进行启用操作
         */
        void showPasswordVerify2EnableTouchId();

        void onTouchIdEnabled();

        void onTouchIdDisabled();

        void showTouchIdEnable(boolean enabled);

        void showUnlockApp(boolean enabled);

        void enableUnlockAppSwitch(boolean enable);

        void onApply2Lock();

        void onUnapply2Lock();

        /**
         * 显示用于交易校验的操作
         */
        void showPaymentVerify(boolean enabled);

        /**
         * 对于交易校验的操作
         */
        void enablePayVerifySwitch(boolean enable);

        /**
         * 使用TouchID进行支付
         */
        void onApply2Pay();

        /**
         * 取消使用TouchID进行支付
         */
        void onUnApply2Pay();

        /**
         * 系统锁屏未设置时的提示
         */
        void onKeyguardOff();

        /**
         * 系统版本不符合要求
         */
        void onLowAndroidVersion();

        /**
         * 无指纹时的提示
         */
        void onNoFingerprint();

        /**
         * 没有触控硬件时的提示
         */
        void onNoHardWear();
    }

}
