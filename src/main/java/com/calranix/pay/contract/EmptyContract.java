/*
 * An empty view and presenter pair that declares nothing beyond IView and IPresenter.
 */
package com.calranix.pay.contract;

import com.calranix.pay.presenter.IPresenter;

public interface EmptyContract {
    interface View extends IView {};
    interface Presenter<V extends View> extends IPresenter<V> {};
}
