/*
 * Declares the detail screen for one transaction. The presenter's init takes the transaction, the
 * owner and merchant names and a type code. The view renders the icon, amount, parties, order,
 * detail and merchant parts, or an error state.
 */
package com.calranix.pay.contract.transaction;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.network.bean.MBRTransaction;

public interface TxDetailContract {

    interface View extends IView {
        void showIcon(String icon);

        void showAmount(MBRTransaction transaction);

        void showFromInfo(String name, String address);

        void showToInfo(String name, String address);

        void showErrorInfo();

        void showOrder(MBRTransaction transaction);

        void showDetail(MBRTransaction transaction);

        void showMerchantInfo(MBRTransaction transaction);
    }

    interface Presenter<V extends View> extends IPresenter<V> {

        /**
         * Interface fields are implicitly public static final, so TYPE_TRANSFER and TYPE_PAYMENT
         * are compile-time constants that can be used as init's int type argument.
         */
        int TYPE_TRANSFER = 0;
        int TYPE_PAYMENT = 1;

        void init(MBRTransaction transaction, String ownerName, String merchantName, int type);
    }
}
