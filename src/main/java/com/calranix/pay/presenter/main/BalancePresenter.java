/*
 * Lists the wallet's accounts and the coins of the selected account. The account list is reloaded
 * synchronously from MBRWallet at init and whenever an account event arrives on the EventBus,
 * which the presenter listens to only between attach and detach. Refreshing balances syncs every
 * account on an IO thread, reads all accounts again, picks out the target account's coins and
 * caches them by account id, and falls back to that cache on failure. The navigation methods pass
 * mCurrentAccount, set by navAccount, to the view.
 */
package com.calranix.pay.presenter.main;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.bean.event.AccountBackupEvent;
import com.calranix.pay.bean.event.AccountCoinOptionEvent;
import com.calranix.pay.bean.event.AccountCreatedEvent;
import com.calranix.pay.bean.event.AccountRemovedEvent;
import com.calranix.pay.bean.event.AccountRenameEvent;
import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.contract.main.BalanceContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BalancePresenter<V extends BalanceContract.View> extends BasePresenter<V> implements BalanceContract.Presenter<V> {


    /**
     * Last coin list fetched for each account id, created in init; the error path of
     * refreshBalanceList reads it, so init must run before a refresh.
     */
    private HashMap<String, List<MBRBgCoin>> coinsCache;
    /**
     * Account chosen by navAccount; null until then, and the refresh, navigation and transfer
     * methods pass it on as it is.
     */
    protected MBRAccount mCurrentAccount;


    @Override
    public void init() {
        coinsCache = new HashMap<>();
        loadAccounts();
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        // Registering here rather than in init means the Event handlers run only while a view is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each account event triggers a full synchronous reload of the account list on the main
     * thread; the event's contents are not read.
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
    public void Event(AccountRenameEvent event) {
        loadAccounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AccountCoinOptionEvent event) {
        loadAccounts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AccountBackupEvent event) {
        loadAccounts();
    }


    @Override
    public void navAccount(MBRAccount data) {
        if (data == null) {
            return;
        }
        mCurrentAccount = data;


        // Both overloads of showCoinListOfAccount get the account's stored coins, with no network
        // call.
        mView.showCoinListOfAccount(mCurrentAccount, mCurrentAccount.getCoins());
        mView.showCoinListOfAccount(mCurrentAccount.getCoins());
    }


    /**
     * If reading the accounts throws, the error is logged and the view receives null instead of a
     * list.
     */
    private void loadAccounts() {
        List<MBRAccount> accounts = null;
        try {
            accounts = MBRWallet.instance().getAllAccount();

        } catch (Exception e) {
            Logger.log(e);
        }
        mView.showAccountList(accounts);
    }

    @Override
    public void refreshBalanceList() {
        refreshBalanceList(mCurrentAccount);
    }

    @Override
    public void refreshBalanceList(final MBRAccount targetAccount) {
        if (mView == null) {
            return;
        }

        // Syncing balances and reading accounts are blocking calls, so they run on Schedulers.io,
        // and results are delivered on the main thread.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                syncAndFetchAccounts((Subscriber<? super List<MBRAccount>>) o);
            }

            public void syncAndFetchAccounts(Subscriber<? super List<MBRAccount>> o) {
                // A failed balance sync is only logged; the accounts are still read, so the view
                // gets whatever balances were stored before.
                try {
                    MBRWallet.instance().syncAllAccountBalance();
                } catch (Exception e) {
                    Logger.log(e);
                }

                try {
                    List<MBRAccount> all = MBRWallet.instance().getAllAccount();
                    o.onNext(all);
                    o.onCompleted();
                } catch (Exception e) {
                    o.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.log(throwable);
                if (mView == null) {
                    return;
                }
                // On failure the view falls back to the coins cached for the target account by an
                // earlier successful refresh, or to null when there is no target or no cached
                // entry.
                List<MBRBgCoin> cached = targetAccount == null ? null : coinsCache.get(targetAccount.getAccountId());
                mView.showCoinListOfAccount(targetAccount, cached);
                mView.showCoinListOfAccount(cached);
                mView.hideProgress();
            }

            @Override
            public void onNext(Object response) {
                List<MBRAccount> list = (List<MBRAccount>) response;
                onAccountsFetched(list);
            }

            public void onAccountsFetched(List<MBRAccount> list) {
                // The target is matched in the freshly read list; if it is not found, coins stays
                // null and the view is given a null account and null coins.
                MBRAccount found = MBRAccount.findById(list, targetAccount);

                List<MBRBgCoin> coins = null;
                if (found != null) {
                    coins = found.getCoins();
                    if (coins != null) {
                        // The fresh coins are copied onto the caller's account object and cached,
                        // and both happen even if the view has since been detached.
                        targetAccount.setCoins(coins);
                        coinsCache.put(found.getAccountId(), coins);
                    }
                }

                if (mView == null) {
                    return;
                }

                mView.showCoinListOfAccount(found, coins);
                mView.showCoinListOfAccount(coins);

                mView.hideProgress();
            }
        });
    }


    @Override
    public void navBalanceDetail(MBRBgCoin data) {
        mView.showBalanceDetail(mCurrentAccount, data);
    }

    @Override
    public void navQrcode() {
        mView.showQrcode(mCurrentAccount);
    }

    @Override
    public void dealCard() {
        mView.showCardDetail(mCurrentAccount);
    }

    @Override
    public void scan() {
        mView.showScan();
    }

    @Override
    public void transfer() {
        // The account is fixed while coin and recipient stay selectable; transferTo does the same
        // but pre-fills the recipient.
        TransferParams transferParams = new TransferParams();
        transferParams.setAccount(mCurrentAccount);
        transferParams.setAccountCanSelect(false);
        transferParams.setCoinsCanSelect(true);
        transferParams.setRecipientSelect(true);
        mView.showTransfer(transferParams);
    }


    @Override
    public void transferTo(String recipient) {
        TransferParams transferParams = new TransferParams();
        transferParams.setAccount(mCurrentAccount);
        transferParams.setRecipient(recipient);
        transferParams.setAccountCanSelect(false);
        transferParams.setCoinsCanSelect(true);
        transferParams.setRecipientSelect(true);
        mView.showTransfer(transferParams);
    }


}
