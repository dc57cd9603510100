/*
 * Declares the presenter and view pair for the balance screen without an account. The presenter
 * offers create and import navigation, and the view has a direct and a password-setting variant of
 * each.
 */
package com.calranix.pay.contract.main;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

/**
 * 账户账户后即无币的UI
 */
public interface BalanceNoAccountContract {

    interface Presenter<V extends View> extends IPresenter<V> {
        void navCreate();
        void navImport();
    }

    interface View extends IView{
        void showCreate();
        void showImport();
        void showPasswordSet2Create();
        void showPasswordSet2Import();
    }
}
