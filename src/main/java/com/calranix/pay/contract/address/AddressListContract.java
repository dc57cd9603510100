/*
 * The presenter and view pair for the saved address list. add and delete pair with navAddAddress
 * and navDeletedAddress. onAddSuccess and onDeletedSuccess tell the presenter when those screens
 * report success.
 */
package com.calranix.pay.contract.address;

import com.calranix.pay.contract.IView;
import com.calranix.pay.core.service.address.Address;
import com.calranix.pay.presenter.IPresenter;

import java.util.List;

public interface AddressListContract {

    interface View extends IView {

        void showAddressList(List<Address> addressList);

        void navAddAddress();

        void navDeletedAddress();

    }

    interface Presenter<V extends View> extends IPresenter<V> {

        void init();

        void add();

        void delete();

        void onDeletedSuccess();

        void onAddSuccess();

    }
}
