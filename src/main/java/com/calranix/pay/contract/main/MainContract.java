/*
 * Declares the presenter and view pair for the main screen and its sections. The presenter takes
 * init with a tag, back presses, resume and section navigation. The view shows a section by tag or
 * by name, including a no-account balance.
 */
package com.calranix.pay.contract.main;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface MainContract {
    interface Presenter<V extends View> extends IPresenter<V> {

        /**
         * UI准备完毕者
         */
        void init(String tag);

        /**
         * 回退事件
         */
        void onBackPressed();

        void onResume();

        void navBalance();
        void navPayment();
        void navOTC();
        void navTransactionList();
        void navMore();
    }

    interface View extends IView {
        void showWithTag(String tag);

        void showBalance();
        void showBalanceNoAccount();
        void showPayment();
        void showOTC();
        void showTransactionList();
        void showMore();

        /**
         * Reports whether the balance section is the one currently shown.
         */
        boolean isAtBalance();
    }

}
