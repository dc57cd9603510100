/*
 * Declares a keyword search over transactions. The view supplies the keyword through getKeyword
 * and shows a total count, and the presenter adds nothing to the list base presenter.
 */
package com.calranix.pay.contract.transaction;

import com.calranix.pay.contract.BaseListContract;
import com.calranix.pay.contract.IListView;
import com.calranix.wallet.network.bean.MBRTransaction;

public interface TransactionSearchContract {

    interface View extends IListView<MBRTransaction> {
        String getKeyword();

        void showTotal(int total);
    }

    interface Presenter<V extends View> extends BaseListContract.Presenter<V> {
    }
}
