/*
 * Answers the URL request by reading it from the PayCore singleton and passing it to the view, and
 * does nothing while no view is attached.
 */
package com.calranix.unitpay.module.main;

import com.calranix.pay.core.PayCore;
import com.calranix.pay.presenter.main.MainMorePresenter;

public class MoreContractPresenter extends MainMorePresenter<MoreContract.View2> implements MoreContract.Presenter {
    @Override
    public void requestMerchantDesUrl() {
        if (mView == null) {return;}
        mView.showMerchantDesUrl(PayCore.instance().getMerchantDesUrl());
    }
}
