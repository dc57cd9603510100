/*
 * Adapts the library's detail presenter to this screen's contract: loadTransaction forwards its
 * four arguments unchanged to init, so fetching and showing stay in TxDetailPresenter.
 */
package com.calranix.unitpay.module.transaction.txrecord;

import com.calranix.pay.presenter.transaction.TxDetailPresenter;
import com.calranix.wallet.network.bean.MBRTransaction;

/**
 * The library's TxDetailPresenter under the name this screen asks for: loadTransaction is its
 * init.
 */
public class TxDetailPresenterImpl<V extends TxRecordContract.TxDetailView> extends TxDetailPresenter<V>
        implements TxRecordContract.TxDetailPresenter<V> {

    @Override
    public void loadTransaction(MBRTransaction tx, String notificationId, String txId, int type) {
        init(tx, notificationId, txId, type);
    }
}
