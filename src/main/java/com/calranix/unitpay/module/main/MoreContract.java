/*
 * Extends the shared more-screen contract with one request for the merchant description URL and
 * its view callback.
 */
package com.calranix.unitpay.module.main;

import com.calranix.pay.contract.main.MainMoreContract;

public interface MoreContract {
    interface Presenter extends MainMoreContract.Presenter<View2> {
        void requestMerchantDesUrl();
    }

    interface View2 extends MainMoreContract.View {
        void showMerchantDesUrl(String url);
    }
}
