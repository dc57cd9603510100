/*
 * List view contract that adds showError(Throwable) to IListView, so list screens such as
 * BaseRecyclerViewActivity can receive load failures.
 */
package com.calranix.unitpay.base;

import com.calranix.pay.contract.IListView;

public interface DataListView<T> extends IListView<T> {
    void showError(Throwable throwable);
}
