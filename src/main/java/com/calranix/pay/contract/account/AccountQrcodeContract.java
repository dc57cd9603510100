/*
 * A small pair for copying an address: the view calls copyAddress, and the presenter confirms
 * through onAddressCopied, which also carries an address.
 */
package com.calranix.pay.contract.account;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface AccountQrcodeContract {
    interface View extends IView {
        //复制地址到剪切板
        void onAddressCopied(String address);
    }
    interface Presenter<V extends View> extends IPresenter<V> {
        void copyAddress(String address);
    }
}
