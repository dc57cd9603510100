/*
 * Shows an account's mnemonic for backup and hands off to verification. init stores the account
 * and password and at once fetches the mnemonic from MBRWallet. nextStep forwards the mnemonic,
 * account and password to the verify screen, and verify closes with that screen's result.
 */
package com.calranix.pay.presenter.account;

import com.calranix.pay.contract.account.BackupContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;

public class BackupPresenter<V extends BackupContract.View> extends BasePresenter<V>
        implements BackupContract.Presenter<V> {

    protected MBRAccount mAccount;

    protected String pwd;

    protected String mnemonic;


    @Override
    public void init(MBRAccount account, String pwd) {
        this.mAccount = account;
        this.pwd = pwd;

        generateMnemonic();
    }

    protected String getAccountId() {
        return mAccount.getAccountId();
    }


    protected void generateMnemonic() {
        try {
            // On an MBRWalletException the stack trace is printed and nothing is shown. mnemonic
            // stays null, and nextStep passes that null on.
            mnemonic = MBRWallet.instance().getAccountMnemonic(getAccountId(), pwd);
            mView.showMnemonic(mnemonic);
        } catch (MBRWalletException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nextStep() {
        mView.showBackupVerify(mnemonic, mAccount, pwd);
    }

    @Override
    public void verify(boolean result) {
        mView.closeForResult(result);
    }
}
