/*
 * Declares the presenter and view pair for setting or changing the password. After init the view
 * shows either the set form or the modify form. confirm takes no arguments, so it reads the new,
 * repeated and current password, the reminder and the agreement flag from the view's getters.
 */
package com.calranix.pay.contract.security;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface SetPasswordContract {

    interface Presenter<V extends View> extends IPresenter<V> {
        /**
         * 视图准备完毕后调用
         */
        void init();

        /**
         * 密码设置确认按钮按下后调用
         */
        void confirm();
    }

    interface View extends IView {
        /**
         * 设置的新密码
         * @return
         */
        String getPassword();

        /**
         * 重复密码
         * @return
         */
        String getRepeatPassword();

        /**
         * 密码提示
         * @return
         */
        String getReminder();

        /**
         * 当前密码
         * @return
         */
        String getCurrentPassword();
        
        /**
         * 用户是否同意
         * @return 同意标志
         */
        boolean isAgree();

        /**
         * 显示修改密码视图
         */
        void showModifyView();

        /**
         * 显示设置密码视图
         */
        void showSetView();

        /**
         * 密码强度更改时调用
         */
        void onPasswordStrengthChange();

        /**
         * 设置成功
         */
        void onSetSuccess();

        void onSetFailed();

        /**
         * Each rejected input has its own callback: an invalid, short or long password, and a
         * reminder that is too obvious.
         */
        void onInvalidPassword();
        void onShortPassword();
        void onLongPassword();
        void onObviousReminder();
        /**
         * 密码不一致
         */
        void onPasswordMismatch();

        /**
         * 未同意条款
         */
        void onDisagree();

        /**
         * 不合法的密码提示
         */
        void onInValidReminder();

        /**
         * 密码修改成功时调用
         */
        void onModifySuccess();

        /**
         * 旧的金额密码匹配不上时调用
         */
        void onModifyFailedByOldPassError();

        /**
         * Modify failures other than a wrong old password. onModifyFailedBySameOldPass covers a
         * new password equal to the old one.
         */
        void onModifyFailed();
        void onModifyFailedBySameOldPass();


    }
}
