/*
 * The presenter and view pair for adding a saved address with a nickname. add reports a nickname
 * or address error, onFail, or onSuccess with an AddressAddResult. scan and onScan start scanning,
 * scanResult returns the scanned text, and showAddress fills in an address.
 */
package com.calranix.pay.contract.address;

import com.calranix.pay.bean.intent.AddressAddResult;
import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface AddressAddContract {
    interface View extends IView {

        void showAddress(String btcAddress);

        void onErrorNickDuplicate();

        void onErrorNickNull();

        void onErrorAddressDuplicate();

        void onErrorAddressNull();

        void onErrorAddressInvalid();

        void onFail();

        void onSuccess(AddressAddResult result);

        void onScan();

    }

    interface Presenter<V extends View> extends IPresenter<V> {

        void add(String nickName, String address);

        void scan();

        void scanResult(String result);

    }
}
