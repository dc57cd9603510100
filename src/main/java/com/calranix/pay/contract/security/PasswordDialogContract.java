/*
 * Declares the presenter and view pair for a password dialog. The presenter loads its state, shows
 * the reminder on request and verifies an entered password. The view toggles the reminder layout
 * and reports the password as right or wrong.
 */
package com.calranix.pay.contract.security;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface PasswordDialogContract {

    interface Presenter<V extends View> extends IPresenter<V> {

        void init();

        void remind();

        void verify(String psw);

    }

    interface View extends IView {

        void showReminderLayout();

        void hideReminderLayout();

        void showReminder(String reminder);

        void protect();

        /**
         * 密码正确时调用
         * @param password 密码字符串
         */
        void onPasswordRight(String password);

        /**
         * 密码错误时调用
         * @param errorInfo 错误原因
         */
        void onPasswordWrong(String errorInfo);
    }

}
