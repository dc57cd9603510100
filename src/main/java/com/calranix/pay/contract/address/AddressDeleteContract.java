/*
 * The presenter and view pair for deleting several saved addresses. select passes the whole
 * current selection as a List rather than one item at a time, and showSelectedSize shows a count.
 * delete and cancel take no arguments, so they act on what the presenter holds.
 */
package com.calranix.pay.contract.address;

import com.calranix.pay.contract.IView;
import com.calranix.pay.core.service.address.Address;
import com.calranix.pay.presenter.IPresenter;

import java.util.List;

public interface AddressDeleteContract {
    interface View extends IView {

        void showAddressList(List<Address> addressList);

        void showSelectedSize(int selectedSize);

        void onVerifyDeleted();

        void onDeletedFail();

        void onDeletedSuccess();

    }

    interface Presenter<V extends View> extends IPresenter<V> {

        void init();

        void select(List<Address> addList);

        void delete();

        void cancel();
    }
}
