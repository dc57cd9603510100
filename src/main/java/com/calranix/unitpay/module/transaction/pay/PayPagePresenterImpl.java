package com.calranix.unitpay.module.transaction.pay;

import com.calranix.pay.presenter.pay.PayPresenter;

/**
 * PayPresenter for the payment confirmation page: the cases PayPresenter reports as a plain
 * params or pay failure go to the page's own callbacks.
 */
public class PayPagePresenterImpl extends PayPresenter<PayPageContract.PayPageView>
        implements PayPageContract.PayPagePresenter {

    @Override
    protected void showUnMatchTxCoin() {
        mView.onUnMatchTxCoin();
    }

    @Override
    protected void showUnMatchFeeCoin() {
        mView.onUnMatchFeeCoin();
    }

    @Override
    protected void showUnMatchAccount() {
        mView.onUnMatchAccount();
    }

    @Override
    protected void showPayError(Throwable e) {
        mView.onPayError(e);
    }
}
