package com.calranix.unitpay.module.transaction.pay;

import com.calranix.pay.core.PayCore;
import com.calranix.pay.presenter.pay.PayResultPresenter;

/**
 * PayResultPresenter for the payment result page, which also links to the merchant description
 * page the server names.
 */
public class PayResultPresenterImpl extends PayResultPresenter<ResultPageContract.ResultPageView>
        implements ResultPageContract.ResultPagePresenter {

    @Override
    public void onMerchantDesClick() {
        mView.openMerchantDes(PayCore.instance().getMerchantDesUrl());
    }
}
