/*
 * Routes the create and import buttons of the no-account screen: when the wallet has no password
 * yet, each goes to a password-setup screen tied to that action instead of straight to creation or
 * import.
 */
package com.calranix.pay.presenter.main;

import com.calranix.pay.contract.main.BalanceNoAccountContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;

public class BalanceNoAccountPresenter<V extends BalanceNoAccountContract.View> extends BasePresenter<V> implements BalanceNoAccountContract.Presenter<V> {



    @Override
    public void navCreate() {
        if(needsPasswordSetup()) {
            mView.showPasswordSet2Create();
            return;
        }

        mView.showCreate();
    }

    @Override
    public void navImport() {
        if(needsPasswordSetup()) {
            mView.showPasswordSet2Import();
            return;
        }

        mView.showImport();
    }


    private boolean needsPasswordSetup() {
        return !MBRWallet.instance().hasPassword();
    }
}
