/*
 * Declares the presenter and view pair for the "more" menu. Each nav call on the presenter has a
 * same-named show call on the view, and a password step runs through setPassword and
 * onPasswordSetCompleted.
 */
package com.calranix.pay.contract.main;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface MainMoreContract {
    interface Presenter<V extends View> extends IPresenter<V> {
        void onPasswordSetCompleted();
        void navCreate();

        void navImport();

        void navMessage();

        void navSecurity();

        void navAddressBook();

        void navSettings();
    }

    interface View extends IView {
        void setPassword();

        void showCreate();

        void showImport();

        void showMessages();

        void showSecurity();

        void showAddressBook();

        void showSettings();
    }
}
