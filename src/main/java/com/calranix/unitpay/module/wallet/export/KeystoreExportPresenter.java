/*
 * Validates keystore-export input and runs the export off the view through a RequestCommand.
 * setParams must come first: it either stores the params or finishes the view when they have no
 * account id. exportKeystore checks the typed keystore password, then either uses the wallet
 * password already carried in the params or asks the view to collect one. Both paths end in
 * doExport, which shows progress, calls MBRWallet, and reports either the keystore text or an
 * error.
 */
package com.calranix.unitpay.module.wallet.export;

import android.text.TextUtils;

import com.jalsavex.smart.frame.command.CommandCallback;
import com.jalsavex.smart.frame.command.RequestCommand;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;

/**
 * 导出Keystore
 */
public class KeystoreExportPresenter extends BasePresenter<KeystoreExportContract.View2> implements KeystoreExportContract.Presenter {
    /**
     * Carries the account id and, optionally, a wallet password that was already verified by the
     * caller.
     */
    private KeystoreExportParams params;

    @Override
    public void setParams(KeystoreExportParams params) {
        if (params == null || TextUtils.isEmpty(params.getAccountId())) {
            mView.finishWithResult(false);
        } else {
            this.params = params;
        }
    }

    @Override
    public void exportKeystore() {
        // The typed keystore password is checked first, so an empty field shows the invalid
        // message before any password prompt appears.
        if (TextUtils.isEmpty(mView.getInputPassword())) {
            mView.showPasswordInvalid();
        } else if (TextUtils.isEmpty(params.getPassword())) {
            mView.showPasswordVerify();
        } else {
            exportWithPassword(params.getPassword());
        }
    }

    @Override
    public void exportWithPassword(String password) {
        // The three arguments are the account id from the params, the keystore password from the
        // view, and the wallet password passed in.
        doExport(params.getAccountId(), mView.getInputPassword(), password);
    }

    private void doExport(String accountId, String inputPassword, String password) {
        // Progress is shown before the command is posted. Both callbacks hide it unless the view
        // has been detached.
        mView.showProgress();
        new RequestCommand() {

            @Override
            public Object execute() throws Exception {
                return exportAccount();
            }

            public String exportAccount() throws Exception {
                return MBRWallet.instance().exportAccountKeystore(accountId, inputPassword, password);
            }
        }.post(new CommandCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast holds because execute returns the String produced by
                // exportAccountKeystore.
                String keystore = (String) result;
                showResult(keystore);
            }

            public void showResult(String keystore) {
                // The view may have been detached by the time the callback runs, so UI work is
                // skipped in that case.
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.showKeystore(keystore);
            }

            @Override
            public void onFail(Exception ex) {
                if (mView == null) {
                    return;
                }
                mView.hideProgress();
                mView.showExportError();
            }
        });
    }

}
