/*
 * Pairs the backup screen with its step presenter: the presenter adds start, cancel and
 * password-based loading to the shared backup presenter, and the view adds a password prompt and
 * navigation to verification.
 */
package com.calranix.unitpay.module.wallet.backup;

import com.calranix.pay.contract.account.BackupContract;

public interface BackupPageContract {

    interface Presenter extends BackupContract.Presenter<View2> {

        /**
         *  开始备份
         */
        void start(BackupParams params);

        /**
         * 取消备份
         */
        void cancel();
        /**
         * 使用密码加载账户
         */
        void loadAccount(String password);

    }

    interface View2 extends BackupContract.View {

        /**
         * 打开填入密码的界面
         */
        void requestPassword();

        /**
         * Called by nextStep with the account id, mnemonic, password and temp flag.
         */
        void openVerify(BackupVerifyParams params);
    }
}
