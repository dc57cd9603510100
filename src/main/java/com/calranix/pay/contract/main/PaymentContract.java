/*
 * Declares the presenter and view pair for the payment screen. The presenter loads and reloads
 * data and starts transfer, scan, QR and transaction-list navigation. The view shows two lists,
 * payment transactions and failed transactions, and each list has its own data, empty and failed
 * outcome.
 */
package com.calranix.pay.contract.main;

import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.network.bean.MBRTransaction;

import java.util.ArrayList;

public interface PaymentContract {
    interface Presenter<V extends View> extends IPresenter<V> {
        void init();
        void transferTo(String address);
        void navScan();

        void navQrCode();

        void navTransactionList();
        /**
         * navTransactionDetail takes no argument while showTransactionDetail takes one, so the
         * transaction is chosen on the presenter's side.
         */
        void navTransactionDetail();

        void reload();
    }

    interface View extends IView{
        void showNoAccount();
        void showQrcode();
        void showScan();
        void showTransfer(TransferParams transferParams);
        void showTransactionDetail(MBRTransaction transaction);
        void showPaymentTransactionList(ArrayList<MBRTransaction> data);

        void showPaymentTransactionListEmpty();

        void showPaymentTransactionListFailed();


        void showFailedTransactionList(ArrayList<MBRTransaction> data);

        void showFailedTransactionListEmpty();

        void showFailedTransactionListFailed();
    }

}
