package com.calranix.unitpay.module.transaction.pay;

import com.calranix.pay.contract.pay.PayContract;

/**
 * The payment confirmation page: PayContract, with the view told apart which of the order's
 * coin, fee coin or paying account has no match, and given the error of a failed payment.
 */
public interface PayPageContract {

    interface PayPagePresenter extends PayContract.Presenter<PayPageView> {
    }

    interface PayPageView extends PayContract.View {

        /**
         * The order's coin is not one of the wallet's coins.
         */
        void onUnMatchTxCoin();

        /**
         * The coin that pays the fee of the order's coin is not one of the wallet's coins.
         */
        void onUnMatchFeeCoin();

        /**
         * No account of the wallet holds the order's coin.
         */
        void onUnMatchAccount();

        void onPayError(Throwable throwable);
    }
}
