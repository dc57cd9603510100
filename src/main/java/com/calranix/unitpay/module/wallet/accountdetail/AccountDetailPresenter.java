/*
 * Drives an account detail screen: init stores the account and starts the first load, and most
 * user actions pass the stored account to a view method that opens another page. Loading and
 * deletion run on an io thread and report back on the main thread. Each result handler first
 * checks whether the view has detached in the meantime. The account field is shared state, because
 * loadAccount replaces it with a freshly fetched copy that later actions use. Event subscriptions
 * are live only between onAttach and onDetach.
 */
package com.calranix.unitpay.module.wallet.accountdetail;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.bean.event.AccountCoinOptionEvent;
import com.calranix.pay.bean.event.AccountRemovedEvent;
import com.calranix.pay.bean.event.AccountRenameEvent;
import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.unitpay.module.transaction.transfer.TransferPlaceholder;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for one account's detail page. It reloads the account and its assets on demand and
 * whenever a coin-list, transfer or rename event arrives while it is attached, and closes the page
 * when its account is removed.
 */
public class AccountDetailPresenter extends BasePresenter<AccountDetailContract.View> implements AccountDetailContract.Presenter {

    /**
     * Set by init. loadAccount, backup, removeAccount and onRemoved all dereference it, so init
     * must run before them.
     */
    private MBRAccount account;

    @Override
    public void init(MBRAccount account) {
        this.account = account;
        loadAccount();
    }

    // Reloads the account and its assets, then refreshes the view
    private void loadAccount() {
        // Work done on the io thread: refetch the account by id, replacing the field, then emit
        // that account's asset list. Any exception goes to onError instead of escaping.
        Observable.create(subscriber -> {
            try {
                account = MBRWallet.instance().getAccount(account.getAccountId());
                subscriber.onNext(PayCore.instance().getWalletAssetsWithAccountId(account.getAccountId()).getList());
                subscriber.onCompleted();
            } catch (Exception error) {
                subscriber.onError(error);
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> {
                    // The later subscribeOn(mainThread) makes this hook run on the main thread
                    // before the io work starts. It ends any pull-to-refresh indicator before the
                    // progress view appears.
                    mView.finishRefresh();
                    mView.showProgress();
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lists -> {
                    // The view may have detached while the io work ran; the loaded data is then
                    // dropped.
                    if (mView == null) return;
                    mView.finishRefresh();
                    mView.hideProgress();

                    mView.showNickName(account.getNickName());
                    mView.showAssets((List) lists);
                }, error -> {
                    if (mView == null) return;
                    mView.finishRefresh();
                    mView.hideProgress();
                    // On failure the data already on screen stays in place; only an error state is
                    // shown and the error is logged.
                    mView.showLoadError();
                    Logger.log(error);
                });
    }


    @Override
    public void receive() {
        mView.openReceive(account);
    }

    @Override
    public void transfer() {
        // The account is fixed and the coin can be chosen. Recipient selection is on here, while
        // transferTo passes a title and turns it off.
        TransferParams params = new TransferParams(account, null, null);
        params.setAccountCanSelect(false);
        params.setCoinsCanSelect(true);
        params.setRecipientSelect(true);
        mView.openTransfer(params);
    }


    @Override
    public void refresh() {
        loadAccount();
    }

    @Override
    public void rename() {
        mView.openRename(account);
    }

    @Override
    public void backup() {
        // Accounts imported from a keystore only get the second option
        boolean mnemonicBackup = false;
        boolean keystoreBackup = false;
        if (account.isSpawnFromKeystore()) {
            keystoreBackup = true;
        } else {
            mnemonicBackup = true;
        }
        // Exactly one flag is true, so the view offers either mnemonic backup or keystore backup,
        // never both.
        mView.showBackupOptions(mnemonicBackup, keystoreBackup);
    }

    @Override
    public void backupMnemonic() {
        mView.openMnemonicBackup(account);
    }


    @Override
    public void exportKeystore() {
        mView.openKeystoreExport(account);
    }

    @Override
    public void exportPrivateKey() {
        mView.openPrivateKeyExport(account);
    }

    @Override
    public void manageCoins() {
        mView.openCoinManage(account);
    }

    @Override
    public void transferTo(String title) {

        // The title goes in as the third constructor argument, where transfer passes null.
        TransferParams params = new TransferParams(account, null, title);
        params.setAccountCanSelect(false);
        params.setCoinsCanSelect(true);
        params.setRecipientSelect(false);
        mView.openTransfer(params);
    }

    @Override
    public void requestRemove() {
        mView.showRemoveConfirm();
    }

    @Override
    public void showMenu() {
        mView.showMenu();
    }

    @Override
    public void removeAccount(String password) {
        // Deletion needs the wallet password and runs on an io thread. Any failure, such as a
        // rejected password, arrives as onError.
        Observable.create(subscriber -> {
            try {
                MBRWallet.instance().deleteAccount(account.getAccountId(), password);
                // The empty string only signals success; the subscriber ignores its value.
                subscriber.onNext("");
                subscriber.onCompleted();
            } catch (Exception error) {
                subscriber.onError(error);
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> mView.showProgress())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ignore -> {
                    if (mView == null) return;
                    mView.hideProgress();
                    // This presenter is itself registered, so posting on the main thread also
                    // reaches onRemoved here. The event's id matches, so onRemoved calls
                    // finishPage too.
                    EventBus.getDefault().post(new AccountRemovedEvent(account.getAccountId()));
                    mView.showRemoved();
                    mView.finishPage();
                }, error -> {
                    if (mView == null) return;
                    mView.hideProgress();
                    error.printStackTrace();
                    Logger.log(error);
                    mView.showRemoveError();
                });
    }

    @Override
    public void openCoin(MBRBgCoin mbrBgCoin) {
        mView.openCoinDetail(account, mbrBgCoin);
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        // Registration activates all four @Subscribe methods below; onDetach unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoinListChange(AccountCoinOptionEvent event) {
        // Coin list changes, transfers and renames each trigger a full reload of the account and
        // its assets.
        loadAccount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransfer(TransferPlaceholder placeholder) {
        loadAccount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRename(AccountRenameEvent event) {
        loadAccount();
    }

    /**
     * The account removed elsewhere (on its manage page) closes this page, as removal from its own
     * menu does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoved(AccountRemovedEvent event) {
        // Accounts are compared by id, so removing any other account leaves this page open.
        if (account.getAccountId().equals(event.getAccountId())) {
            mView.finishPage();
        }
    }
}
