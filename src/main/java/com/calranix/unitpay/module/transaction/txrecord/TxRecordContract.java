/*
 * TxDetailView supplies the library's five detail callbacks as default methods, each calling
 * exactly one of the screen's own methods, so a screen implements only those five and the
 * presenter keeps calling the library names. A screen that overrides one of the defaults cuts that
 * link for that callback. The presenter side adds loadTransaction, which TxDetailPresenterImpl
 * maps onto the library presenter's init.
 */
package com.calranix.unitpay.module.transaction.txrecord;

import com.calranix.pay.contract.transaction.TxDetailContract;
import com.calranix.wallet.network.bean.MBRTransaction;

import java.util.List;

/**
 * The transaction detail screen in this app's words, on top of the library's TxDetailContract:
 * the library presenter's callbacks reach the screen's own sender, receiver, bill and error
 * methods.
 */
public interface TxRecordContract {

    interface TxDetailView extends TxDetailContract.View {

        /**
         * fromAddressHistory lists every sending address; null or empty shows fromAddress alone.
         */
        void showSender(String fromName, String fromAddress, List<String> fromAddressHistory);

        void showReceiver(String toName, String toAddress);

        /**
         * Merchant and platform order numbers of a payment.
         */
        void showBillInfo(MBRTransaction tx);

        /**
         * The merchant of a payment: image, name and address.
         */
        void showBillDetail(MBRTransaction tx);

        void showLoadError();

        @Override
        default void showFromInfo(String name, String address) {
            // The library callback carries no address history, so null is passed and the sender
            // shows fromAddress alone.
            showSender(name, address, null);
        }

        @Override
        default void showToInfo(String name, String address) {
            showReceiver(name, address);
        }

        @Override
        default void showOrder(MBRTransaction transaction) {
            showBillInfo(transaction);
        }

        @Override
        default void showMerchantInfo(MBRTransaction transaction) {
            showBillDetail(transaction);
        }

        @Override
        default void showErrorInfo() {
            showLoadError();
        }
    }

    interface TxDetailPresenter<V extends TxDetailView> extends TxDetailContract.Presenter<V> {

        /**
         * Shows tx when given; otherwise fetches it by txId (type 0, a transfer) or by bill id
         * (type 1, a payment), with the notification that pointed to it.
         */
        void loadTransaction(MBRTransaction tx, String notificationId, String txId, int type);
    }
}
