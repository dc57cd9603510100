/*
 * Presenter contract for list screens: BaseRecyclerViewActivity calls loadData(true) on a pull
 * down and loadData(false) on a pull up.
 */
package com.calranix.unitpay.base;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface ListPresenter<V extends IView> extends IPresenter<V> {
    void loadData(boolean refresh);
}
