/*
 * Declares the home screen's view and presenter contracts on top of the shared payment contract:
 * the presenter turns payment and merchant-description taps into view calls, and it saves or
 * restores whether the balance amount is visible.
 */
package com.calranix.unitpay.module.home;

import android.content.Context;

import com.calranix.pay.contract.main.PaymentContract;

public interface HomeContract {

    interface HomeView extends PaymentContract.View {

        void showTransactionList();

        void showPaymentPage();

        void showMerchantDesUrl(String url);

        void setAmount(String value);

        void setAmountVisible(boolean visible);
    }

    interface HomePresenter<V extends HomeView> extends PaymentContract.Presenter<V> {

        void onPaymentClick();

        void onMerchantDesClick();

        void restoreAmountVisibility(Context context);

        void saveAmountVisibility(Context context, boolean isVisible);
    }


}
