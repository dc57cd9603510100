/*
 * Presenter contract for list screens: its view must be an IListView, and it adds reload and
 * nextPage.
 */
package com.calranix.pay.contract;

import com.calranix.pay.presenter.IPresenter;

public interface BaseListContract {
    interface Presenter<V extends IListView> extends IPresenter<V> {
        void reload();
        void nextPage();
    }
}
