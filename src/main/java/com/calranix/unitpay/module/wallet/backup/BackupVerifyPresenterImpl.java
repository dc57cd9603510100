/*
 * Presenter for the verification step. start rejects null params and either prompts for a password
 * or loads at once. loadAccount fetches the account and passes the account, the mnemonic from
 * params and the password to the inherited init. backupAccount picks the temp save path or the
 * base one, and backupFail reports errors only while a view is attached.
 */
package com.calranix.unitpay.module.wallet.backup;

import android.text.TextUtils;

import com.calranix.pay.presenter.account.BackupVerifyPresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;

public class BackupVerifyPresenterImpl extends BackupVerifyPresenter<BackupVerifyContract2.View2> implements BackupVerifyContract2.Presenter {

    private BackupVerifyParams params;

    @Override
    public void start(BackupVerifyParams params) {
        if (params == null) {
            mView.closeForResult(false);
            return;
        }

        this.params = params;
        if (TextUtils.isEmpty(this.params.getPwd())) {
            mView.requestPassword();
        } else {
            loadAccount(this.params.getPwd());
        }
    }

    @Override
    public void loadAccount(String password) {
        MBRAccount account;
        try {
            // The account is looked up even in the temp flow; a lookup failure shows the error
            // message and closes the screen with a false result.
            account = MBRWallet.instance().getAccount(params.getAccountId());
        } catch (MBRWalletException e) {
            mView.showErrorMSg();
            mView.closeForResult(false);
            return;
        }

        init(account, params.getMnemonic(), password);
    }

    @Override
    protected void backupAccount() throws Exception {
        if (params.isTemp()) {
            // Uses the inherited mnemonic and password fields, not the values held in params.
            MBRWallet.instance().saveAccountWithTempIdAndMnemonic(params.getAccountId(), mnemonic, password);
        } else {
            super.backupAccount();
        }
    }

    @Override
    protected void backupFail(Exception e) {
        // With no attached view there is nowhere to show the error, so it is dropped.
        if (mView == null) return;
        mView.showError(e);
    }
}
