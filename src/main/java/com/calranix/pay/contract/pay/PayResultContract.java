/*
 * Declares the presenter and view pair for the pay result page. The presenter is initialized with
 * PayResultPageParams and handles back. The view shows the merchant, the paying account and the
 * amount with its currency and a length, and can close.
 */
package com.calranix.pay.contract.pay;

import com.calranix.pay.bean.intent.PayResultPageParams;
import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

/**
 * 支付结果
 */
public interface PayResultContract {

    interface Presenter<V extends View> extends IPresenter<V> {
        void init(PayResultPageParams params);
        void back();
    }

    interface View extends IView {
        void showMerchantName(String merchantName);
        void showPayAccount(String account);
        void showPayAmount(String amount,String currency,int bitLength);
        void close();
    }
}
