/*
 * Handles navigation from the More menu, where create and import first need a wallet password.
 * Without one, the requested action is remembered in pendingAction and the view is asked to set a
 * password; onPasswordSetCompleted then resumes that action once a password exists.
 */
package com.calranix.pay.presenter.main;

import com.calranix.pay.contract.main.MainMoreContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;

public class MainMorePresenter<V extends MainMoreContract.View> extends BasePresenter<V> implements MainMoreContract.Presenter<V>  {

    private final int createAction = 1;
    private final int importAction = 2;

    /**
     * 0 until create or import is deferred; it is not cleared after resuming, so a later
     * completion call repeats the last deferred action.
     */
    private int pendingAction;


    @Override
    public void navCreate() {
        if(MBRWallet.instance().hasPassword()) {
            mView.showCreate();
            return;
        }

        pendingAction = createAction;
        mView.setPassword();
    }

    @Override
    public void navImport() {
        if(MBRWallet.instance().hasPassword()) {
            mView.showImport();
            return;
        }

        pendingAction = importAction;
        mView.setPassword();
    }

    @Override
    public void navMessage() {
        mView.showMessages();
    }

    @Override
    public void navAddressBook() {
        mView.showAddressBook();
    }

    @Override
    public void navSecurity() {
        mView.showSecurity();
    }

    @Override
    public void navSettings() {
        mView.showSettings();
    }

    @Override
    public void onPasswordSetCompleted() {
        // If the password is still not set, nothing happens and the pending action is kept for the
        // next completion call.
        if(!MBRWallet.instance().hasPassword()) {
            return;
        }

        if(pendingAction == createAction) {
            mView.showCreate();

            return;
        }

        if(pendingAction == importAction) {
            mView.showImport();
            return;
        }
    }
}
