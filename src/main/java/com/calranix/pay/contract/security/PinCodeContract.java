/*
 * Declares the presenter and view pair for the PIN settings screen. Enabling or disabling the PIN
 * goes through a password check that the view shows, and onPinCodeCheck takes whether that check
 * passed. Setting a PIN goes to the PIN-set page, and onPinCodeSetSuccess reports that it was set.
 */
package com.calranix.pay.contract.security;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface PinCodeContract {

    interface Presenter<V extends View> extends IPresenter<V> {
        void init();
        void navPinCodeSet();

        void enablePinCode();

        void disablePinCode();

        void onPinCodeCheck(boolean correct);

        /**
         * pin码设置成功
         */
        void onPinCodeSetSuccess();

    }

    interface View extends IView {
        /**
         * 显示pin码
         */
        void showPinCodeSwitch(boolean isOpen);

        /**
         * 设置密码验证完毕后跳转
         */
        void showPasswordVerify2EnablePinCode();

        /**
         * 取消pin码时校验密码
         */
        void showPasswordVerify2DisablePinCode();
        void onPinCodeEnabledSuccess();
        void onPinCodeDisabledSuccess();
        void showPinCodeSetPage();

    }

}
