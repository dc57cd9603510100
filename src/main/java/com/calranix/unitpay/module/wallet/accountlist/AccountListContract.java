/*
 * Defines the contract between the account-list screen and its presenter. The view side exposes
 * the display states (loading, empty, list, error) and the navigation targets. The presenter side
 * receives init, refresh and the user's clicks.
 */
package com.calranix.unitpay.module.wallet.accountlist;

import android.content.Context;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

public interface AccountListContract {

    /**
     * V接口
     */
    interface AccountListView extends IView {
        void showNoAccount();
        void showLoading();
        /**
         * showAccountList switches the screen to the list layout, and showAccounts then fills it;
         * the presenter calls them in that order.
         */
        void showAccountList();
        void showError();
        void openAccountDetail(MBRAccount account);
        void showAccounts(List<MBRAccount> accounts);
        void openCreateAccount();
        void openImportAccount();
        void showPlaceholder();
    }

    /**
     * P接口
     */
    interface AccountListPresenter extends IPresenter<AccountListView> {
        /**
         * Starts the first account load.
         */
        void init(Context context);
        void onAccountClick(MBRAccount account);
        void onCreateAccountClick();
        void onImportAccountClick();
        void onMenuClick();
        void onRefresh();
    }

}
