/*
 * Manages one account's token list and account actions on a full screen. init clones the account
 * and loads every coin from MBRWallet on an IO thread. It marks as collected the coins the account
 * already holds that are not fixed, and collected toggles one coin and saves the whole list.
 * Backup, keystore export and delete are password-gated and share one PasswordCallback that
 * validPwd fires. Rename and the backup flags edit the account in place, and tendToBack or a
 * successful delete return it to the caller.
 */
package com.calranix.pay.presenter.account;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.pay.bean.event.AccountCoinOptionEvent;
import com.calranix.pay.bean.event.AccountRemovedEvent;
import com.calranix.pay.bean.event.AccountSetDefaultEvent;
import com.calranix.pay.contract.account.EditTokenListContract;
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
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 账号Token管理
 */
public class EditTokenListPresenter<V extends EditTokenListContract.View> extends BasePresenter<V>
        implements EditTokenListContract.Presenter<V> {

    /**
     * Account passed to init; it is edited in place and handed back through closeForResult.
     */
    private MBRAccount account;

    /**
     * Clone taken at init; only its coin list, which seeds the collected map, and its nickname are
     * used.
     */
    private MBRAccount accountCopy;

    /**
     * Pending password-gated action; backup, export and delete each replace it, and validPwd runs
     * it only for a correct password.
     */
    private PasswordCallback passwordCallback;

    /**
     * Full coin catalogue from the wallet. loadAllCoins writes it on the IO thread, the main
     * thread reads it, and every toggle saves it whole.
     */
    private List<MBRBgCoin> allCoins;

    @Override
    public void init(MBRAccount account) {
        this.account = account;
        this.accountCopy = account.clone();

        // Indexes the account's current coins by coin id, so each catalogue coin needs only one
        // lookup.
        HashMap<String,MBRBgCoin> fundMap = new HashMap<>();
        List<MBRBgCoin> list = accountCopy.getCoins();
        if (list != null) {
            for (MBRBgCoin coin : list) {
                fundMap.put(coin.getCoinId(), coin);
            }
        }

        // The subscribeOn nearest the source runs loadAllCoins on IO. The later
        // subscribeOn(mainThread) makes doOnSubscribe show the progress on the main thread.
        mSubscription = Observable.create((Subscriber<? super List<MBRBgCoin>> subscriber) -> loadAllCoins(subscriber))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> showLoading())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()) //主线程展示数据
                .subscribe(nothing -> onCoinsLoaded(fundMap, nothing),
                        e -> onLoadCoinsError(e));
    }


    private void loadAllCoins(Subscriber<? super List<MBRBgCoin>> subscriber) {
        try {
            // Stored in the field as well as emitted, because onCoinsLoaded and
            // updateCoinSelection both read the field.
            allCoins = MBRWallet.instance().getAllCoins();
            subscriber.onNext(allCoins);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }

    }

    private void showLoading() {
        mView.showProgress();
    }

    private void onCoinsLoaded(HashMap<String, MBRBgCoin> fundMap, Object nothing) {
        if (mView == null) {
            return;
        }
        mView.hideProgress();

        // A null catalogue only hides the progress; no list is shown.
        if (allCoins == null) {
            return;
        }

        for (MBRBgCoin coin : allCoins) {
            // Fixed coins are never marked collected, even when held. For example, if the account
            // holds A (fixed) and B, then A is false, B is true and all other coins are false.
            if (fundMap.containsKey(coin.getCoinId()) && !coin.isFixed()) {
                coin.setCollected(true);
            } else {
                coin.setCollected(false);
            }
        }

        mView.showCoinList(allCoins);
    }

    private void onLoadCoinsError(Throwable e) {
        Logger.log(e);
        if (mView == null) {
            return;
        }
        mView.hideProgress();
        e.printStackTrace();
    }


    @Override
    public MBRAccount getAccount() {
        return account;
    }

    @Override
    public void collected(MBRBgCoin fund, boolean collected) {
        // Toggling to the state a coin already has does nothing, so repeated taps trigger no save.
        if (fund.isCollected() == collected) {
            return;
        }

        // Changes the coin object itself; the save below sends the whole allCoins list.
        fund.setCollected(collected);

        Observable.create((Subscriber<? super String> subscriber) -> updateCoinSelection(subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nothing -> ignoreResult(nothing),
                        e -> logError(e));
    }

    private void updateCoinSelection(Subscriber<? super String> subscriber) {
        try {
            // Saves the selection state of every coin, not just the toggled one.
            MBRWallet.instance().updateAccountCoinsSelectState(account.getAccountId(), allCoins);
            subscriber.onNext("");
            subscriber.onCompleted();

            // Posted only after a successful save, and from the IO thread.
            EventBus.getDefault().post(new AccountCoinOptionEvent(account.getAccountId()));
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * Success needs no handling, because the coin was updated before the save started.
     */
    private static void ignoreResult(Object nothing) { }
    private static void logError(Throwable e) {
        Logger.log(e);
        e.printStackTrace();
    }

    @Override
    public void tendToMenu() {
        // Same menu rules as AccountManagerDialogPresenter.init: rename first, then keystore alone
        // or mnemonic plus keystore, then default only when the account is not the default, and
        // remove last.
        List<String> menuList = new ArrayList<>();
        menuList.add("rename");

        if (account.isSpawnFromKeystore()) {
            menuList.add("keystore");
        } else {
            menuList.add("mnemonic");
            menuList.add("keystore");
        }

        if (!MBRWallet.instance().isDefaultAccount(account.getAccountId())) {
            // 不是默认账号时，才显示“设为默认”
            menuList.add("default");
        }

        menuList.add("remove");
        mView.showMenuList(menuList);
    }

    @Override
    public void doMenuAction(String action) {
        // Null, empty and unknown keys all do nothing.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals("rename")) {
            tendToRename();
            return;
        }
        if (action.equals("mnemonic")) {
            tendToBackup();
            return;
        }
        if (action.equals("keystore")) {
            tendToExportKeystore();
            return;
        }
        if (action.equals("remove")) {
            tendToDeleteAccount();
            return;
        }

        if (action.equals("default")) {
            setAsDefault();
            return;
        }
    }

    @Override
    public void tendToBack() {
        // Hands the account back to the caller, including any rename or backup flags set on this
        // screen.
        mView.closeForResult(account);
    }

    @Override
    public void tendToRename() {
        // The screen stays open; rename applies the new name when the view calls it.
        mView.showRenameUi(account);
    }


    @Override
    public void tendToBackup() {
        mView.showPwdVerify();
        passwordCallback = password -> backupAfterVerify(password);
    }

    private void backupAfterVerify(String password) {
        mView.showBackupUi(account, password);
    }


    @Override
    public void tendToExportKeystore() {
        mView.showPwdVerify();

        passwordCallback = password -> exportKeystoreAfterVerify(password);
    }

    private void exportKeystoreAfterVerify(String password) {
        mView.showKeystoreUi(account, password);
    }


    @Override
    public void tendToDeleteAccount() {
        mView.showDeleteMsg(account);
    }

    @Override
    public void confirmToDeleteAccount() {
        mView.showPwdVerify();
        passwordCallback = password -> deleteAfterVerify(password);
    }

    private void deleteAfterVerify(String password) {
        delete(password);
    }

    @Override
    public void validPwd(String pwd) {
        // A wrong password keeps the pending action, so a retry can still complete it.
        boolean valid = MBRWallet.instance().checkPassword(pwd);
        if (!valid) {
            mView.onPasswordError();
            return;
        }
        if (passwordCallback != null) {
            passwordCallback.accept(pwd);
        }
    }

    @Override
    public void rename(String newName) {
        // Both the account and its copy get the new name, so the two stay in step.
        account.setNickName(newName);
        accountCopy.setNickName(newName);

        mView.resetTitle(newName);
    }

    @Override
    public void backups() {
        // Marks the account object after a mnemonic backup; the caller receives it through
        // tendToBack.
        account.setMnemonicBackup();
    }


    @Override
    public void delete(String pwd) {
        // Deletion runs on a new thread and reports back on the main thread; the password goes
        // straight to the wallet call.
        mView.showProgress();
        Observable.create((Subscriber<? super String> subscriber) -> deleteAccountInBackground(pwd, subscriber))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nothing -> onDeleteSuccess(nothing),
                        e -> onDeleteError(e));
    }

    private void deleteAccountInBackground(String pwd, Subscriber<? super String> subscriber) {
        try {
            // Only an MBRDaoException fails the deletion; the balance query that follows swallows
            // any exception.
            MBRWallet.instance().deleteAccount(account.getAccountId(), pwd);
            try {
                MBRBalance balance = new MBRBalance();
                balance.setAccountId(account.getAccountId());
                balance.setCoins(account.getCoins());
                balance.setNickname(account.getNickName());
                MBRWalletNetwork.instance().queryBalance(balance);
            } catch (Exception e) { }
            // The empty string is only a success signal.
            subscriber.onNext("");
            subscriber.onCompleted();
        } catch (MBRDaoException e) {
            subscriber.onError(e);
        }
    }

    private void onDeleteSuccess(Object nothing) {
        mView.hideProgress();
        // Returns the deleted account to the caller before announcing the removal.
        mView.closeForResult(account);

        EventBus.getDefault().post(new AccountRemovedEvent(account.getAccountId()));
    }

    private void onDeleteError(Throwable e) {
        Logger.log(e);
        mView.hideProgress();
        mView.onRemoveFailed();
    }


    @Override
    public void setKeystoreExported() {
        // Marks the account after a keystore export; as with backups, the caller receives it
        // through tendToBack.
        account.setKeystoreBackup();
    }


    @Override
    public void setAsDefault() {
        // Runs synchronously, and the event fires only if the wallet accepts the new default.
        try {
            MBRWallet.instance().setDefaultAccount(account.getAccountId());
            mView.onSetDefaultSuccess(account);
            EventBus.getDefault().post(new AccountSetDefaultEvent(account.getAccountId()));
        } catch (MBRWalletException e) {
            e.printStackTrace();
            mView.onSetDefaultFailed();
        }
    }

    interface PasswordCallback {
        void accept(String password);
    }
}
