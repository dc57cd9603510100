/*
 * Loads every wallet account in the background and shows either the empty state or the list.
 * Loading runs on init, on pull-to-refresh and on any of four account events. The presenter
 * registers for these events with EventBus in onAttach and unregisters in onDetach, so events
 * reach it only while it is attached. Every result and error is delivered on the main thread, and
 * each is dropped if the view is gone.
 */
package com.calranix.unitpay.module.wallet.accountlist;

import android.content.Context;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.bean.event.AccountCoinOptionEvent;
import com.calranix.pay.bean.event.AccountCreatedEvent;
import com.calranix.pay.bean.event.AccountRemovedEvent;
import com.calranix.pay.bean.event.AccountRenameEvent;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountListPresenterImpl extends BasePresenter<AccountListContract.AccountListView>
        implements AccountListContract.AccountListPresenter{

    /**
     * 所有账户
     */
    private List<MBRAccount> accounts;

    @Override
    public void init(Context context) {
        // 加载账户
        loadAccounts();
    }

    /**
     * getAllAccount runs on the io scheduler. doOnSubscribe follows the later
     * subscribeOn(mainThread), so showLoading runs on the UI thread before the query starts.
     * observeOn sends the result back to the main thread.
     */
    private void loadAccounts() {
        Observable
                .create(new Observable.OnSubscribe<List<MBRAccount>>() {
                    @Override
                    public void call(Subscriber<? super List<MBRAccount>> subscriber) {
                        try {
                            // Also caches the list in the accounts field. Any exception from the
                            // wallet goes to onError and ends in showError.
                            accounts = MBRWallet.instance().getAllAccount();
                            subscriber.onNext(accounts);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> mView.showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            // The result can arrive after the view has detached, so it is ignored
                            // then.
                            if (null == mView) {
                                return;
                            }

                            // A null list and an empty list both count as no accounts; any other
                            // result shows the list screen and then fills it.
                            if (result == null || result.size() == 0) {
                                mView.showNoAccount();
                            } else {
                                displayAccounts(result);
                            }
                        }
                        , e -> {
                            Logger.log(e);
                            e.printStackTrace();
                            if (null == mView) {
                                return;
                            }
                            mView.showError();
                        });
    }

    private void displayAccounts(List<MBRAccount> accounts) {
        // Order matters, because in WalletFragment showAccountList creates the adapter that
        // showAccounts then fills.
        mView.showAccountList();
        mView.showAccounts(accounts);
    }

    /**
     * 打开账户明细
     */
    @Override
    public void onAccountClick(MBRAccount account) {
        mView.openAccountDetail(account);
    }

    @Override
    public void onCreateAccountClick() {
        mView.openCreateAccount();
    }

    @Override
    public void onImportAccountClick() {
        mView.openImportAccount();
    }

    @Override
    public void onMenuClick() {
        mView.showPlaceholder();
    }

    @Override
    public void onRefresh() {
        loadAccounts();
    }

    // region EventBus

    @Override
    protected void onAttach() {
        super.onAttach();
        // Registering here and unregistering in onDetach ties event delivery to the attached
        // lifecycle.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creation, removal, coin option and rename events each trigger a full reload rather than a
     * targeted update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AccountCreatedEvent event) {
        loadAccounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AccountRemovedEvent event) {
        loadAccounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AccountCoinOptionEvent event) {
        loadAccounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AccountRenameEvent event) {
        loadAccounts();
    }

    // endregion
}
