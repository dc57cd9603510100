/*
 * Declares the view and presenter pair for a transaction list that can be searched by category, by
 * filter or by date, built on the list base contracts with MBRTransaction as the item type. Unlike
 * most contracts here, the view also answers queries through getTxListSearchParams, isDateSelected
 * and getDate, so a presenter can read the current search state from the view instead of holding
 * its own copy.
 */
package com.calranix.pay.contract.transaction;

import com.calranix.pay.bean.TxListSearchParams;
import com.calranix.pay.contract.BaseListContract;
import com.calranix.pay.contract.IListView;
import com.calranix.wallet.network.bean.MBRTransaction;

public interface TransactionListContract {

    interface View extends IListView<MBRTransaction> {
        /**
         * Three guard callbacks for a search that lacks an account, a type or a category.
         */
        void onNoAccountSelected();

        void onNoTypeSelected();

        void onNoCategorySelected();

        void onSearchByCategory(TxListSearchParams txListSearchParams);

        void onSearchByFilter(TxListSearchParams txListSearchParams);

        void onSearchByDate();

        void onTxListSearchParamsUpdate(TxListSearchParams params);

        void onMonthSet(int year, int month);

        TxListSearchParams getTxListSearchParams();

        boolean isDateSelected();

        String getDate();
    }

    interface Presenter<V extends View> extends BaseListContract.Presenter<V> {

        void init();

        void searchByCategory(TxListSearchParams txListSearchParams);

        void searchByFilter(TxListSearchParams txListSearchParams);

        void searchByDate();
    }
}
