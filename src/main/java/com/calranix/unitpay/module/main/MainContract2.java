/*
 * Pairs a presenter that handles search and navigation to settings, notifications and transfers
 * with a view that renders the matching screens, one view callback per presenter action.
 */
package com.calranix.unitpay.module.main;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface MainContract2 {
    interface Presenter<V extends View2> extends IPresenter<V> {
        void search(String keyword);
        void showEmptyState();
        void openSettings();
        void openNotifications();
        void openTransfers();
    }

    interface View2 extends IView {
        void showResult(String keyword);
        void showEmpty();
        void showSettings();
        void showNotifications();
        void showTransfers();
    }
}
