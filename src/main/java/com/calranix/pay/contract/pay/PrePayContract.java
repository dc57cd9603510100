/*
 * Declares the presenter and view pair for the step before payment. init takes PayRequestParams,
 * and the view shows the merchant and amount or reports a merchant, pay-data or no-account error.
 * navPayPage passes the same params type on, and the presenter receives fail, cancel or success
 * with a transaction id.
 */
package com.calranix.pay.contract.pay;

import com.calranix.pay.bean.intent.PayRequestParams;
import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface PrePayContract {

    interface Presenter<V extends View> extends IPresenter<V> {

        void init(PayRequestParams payRequestParams);

        void pay();
        void fail(String errorInfo);
        void cancel(String info);
        void success(String txId);
    }

    interface View extends IView {
        void showMerchantName(String merchantName);

        void showMerchantImg(String img);

        void showPayAmount(String amount,String currency,int bitLen);


        void navPayPage(PayRequestParams payRequestParams);

        void onMerchantDataError();

        void onPayDataError();

        void onNoAccount();
    }
}
