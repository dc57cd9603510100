/*
 * Passes an account picker straight through to its view. init hands over the list and the current
 * selection for display, and selected reports the user's choice back unchanged.
 */
package com.calranix.pay.presenter.account;

import com.calranix.pay.contract.account.AccountSelectedDialogContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

/**
 * 账号选择器
 */
public class AccountSelectedDialogPresenter<V extends AccountSelectedDialogContract.View> extends BasePresenter<V>
        implements AccountSelectedDialogContract.Presenter<V> {


    @Override
    public void init(List<MBRAccount> accountList, MBRAccount select) {
        mView.showAccountList(accountList, select);
    }

    @Override
    public void selected(MBRAccount account) {
        mView.onSelected(account);
    }
}
