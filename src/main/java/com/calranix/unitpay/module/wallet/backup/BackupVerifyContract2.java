/*
 * Pairs the verification screen with its presenter: the presenter adds start with params and
 * password-based loading to the shared verify contract, and the view adds error display and a
 * password prompt.
 */
package com.calranix.unitpay.module.wallet.backup;

import com.calranix.pay.contract.account.BackupVerifyContract;

public interface BackupVerifyContract2 {

    interface Presenter extends BackupVerifyContract.Presenter<View2> {

        void start(BackupVerifyParams params);

        void loadAccount(String password);

    }

    interface View2 extends BackupVerifyContract.View {

        void showError(Exception e);

        void requestPassword();
    }
}
