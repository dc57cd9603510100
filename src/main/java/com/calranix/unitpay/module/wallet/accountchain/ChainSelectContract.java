/*
 * Connects a chain list view to a list presenter: setParams sets create or import mode,
 * selectChain handles a tapped row, and the view's title, open, dialog and close methods are the
 * outcomes the presenter can pick.
 */
package com.calranix.unitpay.module.wallet.accountchain;

import com.calranix.unitpay.base.DataListView;
import com.calranix.unitpay.base.ListPresenter;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateParams;
import com.calranix.wallet.network.bean.MBRBgCoin;

/**
 * Contract of the chain list shown before an account is created or imported.
 */
public interface ChainSelectContract {

    /**
     * Rows are MBRBgCoin items, one per chain.
     */
    interface View extends DataListView<MBRBgCoin> {

        void showCreateTitle();

        void showImportTitle();

        /**
         * No password is set yet: the page asks for one first.
         */
        void openSetPassword();

        /**
         * The wallet already holds the most accounts it can.
         */
        void showWalletFullDialog();

        void showWalletLoadErrorDialog();

        /**
         * Create and import go to separate pages but take the same AccountCreateParams.
         */
        void openAccountCreate(AccountCreateParams params);

        void openAccountImport(AccountCreateParams params);

        void closePage();
    }

    interface Presenter<V extends View> extends ListPresenter<V> {

        /**
         * null stands for TYPE_CREATE.
         */
        void setParams(ChainSelectParams params);

        /**
         * position is the index in the list last handed to setList.
         */
        void selectChain(int position);
    }
}
