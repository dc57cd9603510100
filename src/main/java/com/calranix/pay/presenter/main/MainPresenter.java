/*
 * Drives the main screen's tabs. It picks between the normal balance view and a no-account balance
 * view based on the wallet's account list, and passes every other tab choice straight to the view.
 * While a view is attached it listens on the default EventBus for account creation and removal.
 * These events set a flag so that onResume redraws the balance when the view is still on the
 * balance tab, and a removal also redraws it at once.
 */
package com.calranix.pay.presenter.main;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.bean.event.AccountCreatedEvent;
import com.calranix.pay.bean.event.AccountRemovedEvent;
import com.calranix.pay.contract.main.MainContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter<V extends MainContract.View>
    extends BasePresenter<V> implements MainContract.Presenter<V> {

    /**
     * Set by the account events when the balance tab is showing; onResume redraws the balance only
     * while it is true.
     */
    private boolean balanceStale;

    @Override
    public void init(String tag) {
        // A null or empty tag opens the balance tab; any other tag is handed to the view
        // unchanged.
        if(TextUtils.isEmpty(tag)) {
            navBalance();
        } else {
            mView.showWithTag(tag);
        }
    }

    @Override
    public void onResume() {
        if(!balanceStale) {
            return;
        }
        if(mView.isAtBalance()) {
            navBalance();
        }
    }

    @Override
    public void onBackPressed() {
        PayCore.instance().bindGuard();
    }

    @Override
    public void navBalance() {
        if(hasNoAccount()) {
            mView.showBalanceNoAccount();
        } else {
            mView.showBalance();
        }
    }

    @Override
    public void navPayment() {
        mView.showPayment();
    }

    @Override
    public void navOTC() {
        mView.showOTC();
    }

    @Override
    public void navMore() {
        mView.showMore();
    }

    private boolean hasNoAccount() {
        try {
            // Only a null or empty list counts as no account. If the lookup throws, the error is
            // logged and the method returns false, so the normal balance view is shown.
            List<MBRAccount> allAccount = MBRWallet.instance().getAllAccount();
            if(allAccount == null || allAccount.isEmpty()) {
                return true;
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return false;
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        // Registered here and unregistered in onDetach, so account events reach the presenter only
        // between attach and detach.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void navTransactionList() {
        mView.showTransactionList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AccountCreatedEvent event) {
        if(mView.isAtBalance()) {
            balanceStale = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AccountRemovedEvent event) {
        if(mView.isAtBalance()) {
            balanceStale = true;
        }
        navBalance();
    }

}
