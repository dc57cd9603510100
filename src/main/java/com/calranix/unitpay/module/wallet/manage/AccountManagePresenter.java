/*
 * Backs the screen that edits one wallet account. loadAccount keeps the account and a clone of it,
 * fetches the coins of the account's chain on an io thread, and marks which of them the account
 * already holds. toggleCoin then writes the select state of that same list back through MBRWallet.
 * The edit menu routes each entry to a rename, backup, default or remove action. Backup and remove
 * first ask the view for a password, store the follow-up in passwordCallback, and run it from
 * onPasswordVerified once MBRWallet accepts the password.
 */
package com.calranix.unitpay.module.wallet.manage;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.pay.bean.event.AccountCoinOptionEvent;
import com.calranix.pay.bean.event.AccountRemovedEvent;
import com.calranix.pay.bean.event.AccountSetDefaultEvent;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRBalance;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountManagePresenter<V extends EditTokenListContract2.View2> extends BasePresenter<V> implements EditTokenListContract2.Presenter<V> {
    /**
     * Clone taken in loadAccount; its coin list seeds the collected map, and onRenamed keeps its
     * nickname in step with account.
     */
    private MBRAccount accountCopy;
    /**
     * Account handed in by loadAccount; backup flags and the nickname are set on it, and onBack
     * and deleteAccount give it back to the view.
     */
    private MBRAccount account;
    /**
     * Chain coin list from the last load; it stays null until the fetch in loadAccount has
     * assigned it.
     */
    private List<MBRBgCoin> coins;
    /**
     * Action waiting for a password; set by showMnemonicBackup, showKeystoreBackup and
     * removeAccount, replaced by each later call, and not cleared after it runs.
     */
    private PasswordCallback passwordCallback;

    /**
     * Must run before toggleCoin, deleteAccount or any menu action, since they all read account.
     */
    @Override
    public void loadAccount(MBRAccount account) {
        this.account = account;
        accountCopy = account.clone();

        // coins already on the account, keyed by coin id
        HashMap<String, Object> collected = new HashMap<>();
        List<MBRBgCoin> collectedCoins = accountCopy.getCoins();
        if (collectedCoins != null) {
            for (MBRBgCoin coin : collectedCoins) {
                // A duplicate coin id keeps only the last coin, which is enough because only key
                // presence is checked later.
                collected.put(coin.getCoinId(), coin);
            }
        }
        // The loaded list is kept in the coins field, and toggleCoin later saves the select
        // state of that same list. The second subscribeOn makes the showProgress call in
        // doOnSubscribe run on the main thread, while the fetch still runs on io.
        mSubscription = Observable.<List<MBRBgCoin>>create(subscriber -> {
            try {
                coins = MBRWallet.instance().getAllCoins();
                // Narrows the full coin list through findWithChain using the account's chain.
                coins = MBRBgCoin.findWithChain(coins, account.getChain());
                subscriber.onNext(coins);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> mView.showProgress())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bgCoins -> {
                    // The view may have detached while the fetch ran, so nothing is shown then.
                    if (mView == null) return;
                    mView.hideProgress();
                    if (coins == null) return;
                    for (MBRBgCoin coin : coins) {
                        // Fixed coins are never marked collected. Example: the account holds A and
                        // B and the chain list is A (fixed), B, C; the result is A off, B on, C
                        // off.
                        if (collected.containsKey(coin.getCoinId()) && !coin.isFixed()) {
                            coin.setCollected(true);
                        } else {
                            coin.setCollected(false);
                        }
                    }
                    mView.showCoins(coins);
                }, throwable -> {
                    Logger.log(throwable);
                    if (mView == null) return;
                    mView.hideProgress();
                    throwable.printStackTrace();
                });
    }

    @Override
    public MBRAccount getAccount() {
        return account;
    }

    @Override
    public void toggleCoin(MBRBgCoin bgCoin, boolean collected) {
        // Asking for the state the coin already has means no write and no event.
        if (bgCoin.isCollected() == collected) return;
        // This changes the coin object inside the coins list, so the whole list written below
        // carries the new state.
        bgCoin.setCollected(collected);
        Observable.<String>create(subscriber -> {
            try {
                // Sends the full list for this account, not only the toggled coin.
                MBRWallet.instance().updateAccountCoinsSelectState(account.getAccountId(), coins);
                subscriber.onNext("");
                subscriber.onCompleted();
                // AccountCoinOptionEvent is posted only after the write returned
                // without an exception.
                EventBus.getDefault().post(new AccountCoinOptionEvent(account.getAccountId()));
            } catch (Exception e) {
                subscriber.onError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                }, throwable -> {
                    Logger.log(throwable);
                    throwable.printStackTrace();
                });
    }

    @Override
    public void onEditMenuClicked() {
        // Entries appear in this order. Keystore-made accounts get no mnemonic entry, and
        // "default" appears only when the account is not already the default. The strings must
        // match those checked in onMenuSelected.
        List<String> menu = new ArrayList<>();
        menu.add("rename");
        if (account.isSpawnFromKeystore()) {
            menu.add("keystore");
        } else {
            menu.add("mnemonic");
            menu.add("keystore");
        }
        if (!MBRWallet.instance().isDefaultAccount(account.getAccountId())) {
            menu.add("default");
        }
        menu.add("remove");
        mView.showMenu(menu);
    }

    @Override
    public void onMenuSelected(String item) {
        // A null or empty selection does nothing, and an unknown string falls through every
        // branch.
        if (TextUtils.isEmpty(item)) return;
        if (item.equals("rename")) {
            showRenameDialog();
        } else if (item.equals("mnemonic")) {
            showMnemonicBackup();
        } else if (item.equals("keystore")) {
            showKeystoreBackup();
        } else if (item.equals("remove")) {
            confirmRemoveAccount();
        } else if (item.equals("default")) {
            setDefaultAccount();
        }
    }

    @Override
    public void onBack() {
        // Returns the live account, so the caller sees renames and backup flags made here.
        mView.finishWithAccount(account);
    }

    public void showRenameDialog() {
        mView.openRename(account);
    }

    /**
     * The password request goes out first and the callback is stored after it; onPasswordVerified
     * runs whichever callback is stored when the password comes back.
     */
    public void showMnemonicBackup() {
        mView.verifyPassword();
        passwordCallback = password -> {
            mView.openBackup(account, password);
        };
    }

    public void showKeystoreBackup() {
        mView.verifyPassword();
        passwordCallback = password -> {
            mView.openKeystore(account, password);
        };
    }

    public void confirmRemoveAccount() {
        mView.showDeleteConfirm(account);
    }

    @Override
    public void removeAccount() {
        // Deletion happens only after onPasswordVerified accepts the password.
        mView.verifyPassword();
        passwordCallback = password -> {
            deleteAccount(password);
        };
    }

    @Override
    public void onRenamed(String name) {
        // Both objects are renamed so the account and its clone keep the same name.
        account.setNickName(name);
        accountCopy.setNickName(name);
        mView.showTitle(name);
    }

    @Override
    public void onBackupDone() {
        account.setMnemonicBackup();
    }

    public void deleteAccount(String password) {
        // Progress is shown on the calling thread before the delete runs on a new thread.
        mView.showProgress();
        Observable.<String>create(subscriber -> {
            try {
                // If this throws MBRDaoException, the balance query is skipped and the view gets
                // showRemoveError.
                MBRWallet.instance().deleteAccount(account.getAccountId(), password);
                // failures of the balance query are ignored
                try {
                    // The balance request is built from the in-memory account's id, coins and
                    // nickname.
                    MBRBalance balance = new MBRBalance();
                    balance.setAccountId(account.getAccountId());
                    balance.setCoins(account.getCoins());
                    balance.setNickname(account.getNickName());
                    MBRWalletNetwork.instance().queryBalance(balance);
                } catch (Exception exception) {
                }
                subscriber.onNext("");
                subscriber.onCompleted();
            } catch (MBRDaoException e) {
                subscriber.onError(e);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // The screen finishes with the removed account before AccountRemovedEvent is
                    // posted.
                    mView.hideProgress();
                    mView.finishWithAccount(account);
                    EventBus.getDefault().post(new AccountRemovedEvent(account.getAccountId()));
                }, throwable -> {
                    Logger.log(throwable);
                    mView.hideProgress();
                    mView.showRemoveError();
                });
    }

    @Override
    public void onKeystoreDone() {
        account.setKeystoreBackup();
    }

    public void setDefaultAccount() {
        // Runs on the calling thread; the event is posted only if the wallet call did not throw.
        try {
            MBRWallet.instance().setDefaultAccount(account.getAccountId());
            mView.showDefaultSuccess(account);
            EventBus.getDefault().post(new AccountSetDefaultEvent(account.getAccountId()));
        } catch (MBRWalletException e) {
            e.printStackTrace();
            mView.showDefaultFail();
        }
    }

    @Override
    public void onPasswordVerified(String password) {
        // The password is checked against the wallet here; a wrong one shows an error and leaves
        // the stored callback in place for the next try.
        boolean passwordOK = MBRWallet.instance().checkPassword(password);
        if (!passwordOK) {
            mView.showPasswordError();
            return;
        }
        if (passwordCallback != null) {
            passwordCallback.onPasswordVerified(password);
        }
    }

    /**
     * Single-method callback, so the lambdas in the backup and remove methods can implement it.
     */
    interface PasswordCallback {
        void onPasswordVerified(String password);
    }

}
