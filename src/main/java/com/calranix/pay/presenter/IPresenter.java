/*
 * Presenter contract that ties the smart presenter type to this app's IView.
 */
package com.calranix.pay.presenter;

import com.jalsavex.smart.basic.base.ISmartPresenter;
import com.calranix.pay.contract.IView;

public interface IPresenter<V extends IView> extends ISmartPresenter<V> {
}
