/*
 * Extends the library's payment result contract by one action: the presenter handles a tap on the
 * merchant description link and the view opens the address it gets.
 */
package com.calranix.unitpay.module.transaction.pay;

import com.calranix.pay.contract.pay.PayResultContract;

/**
 * The payment result page: PayResultContract, with a link to the page that describes paying
 * merchants.
 */
public interface ResultPageContract {

    /**
     * Typed with ResultPageView, so the presenter can reach openMerchantDes on its view.
     */
    interface ResultPagePresenter extends PayResultContract.Presenter<ResultPageView> {
        void onMerchantDesClick();
    }

    interface ResultPageView extends PayResultContract.View {
        /**
         * Opens the address (a web page or an app's scheme) in whatever handles it.
         */
        void openMerchantDes(String scheme);
    }
}
