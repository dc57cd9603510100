/*
 * The presenter and view pair for picking one saved address. selected takes an int position rather
 * than an Address, and the choice returns to the view wrapped in an AddressSelectedResult.
 */
package com.calranix.pay.contract.address;

import com.calranix.pay.bean.intent.AddressSelectedResult;
import com.calranix.pay.contract.IView;
import com.calranix.pay.core.service.address.Address;
import com.calranix.pay.presenter.IPresenter;

import java.util.List;

public interface AddressSelectedContract {

    interface View extends IView {

        void showAddressList(List<Address> accountList);

        void onSelected(AddressSelectedResult selectedResult);
    }

    interface Presenter<V extends View> extends IPresenter<V> {

        void init();

        void selected(int possition);

    }
}
