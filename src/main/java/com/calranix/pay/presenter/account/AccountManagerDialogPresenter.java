/*
 * Drives the action menu for one account in a dialog. init stores the account and builds the menu
 * keys, and doMenuAction sends a chosen key to its handler. Rename and delete-confirm act at once,
 * while backup, keystore export and delete first ask for the wallet password. Each of those stores
 * a PasswordCallback that validPwd runs only after MBRWallet accepts the password, so init must
 * come before any action and the latest gated action wins. Deletion runs the wallet call on a new
 * thread, returns to the main thread, and on success closes the dialog and posts an
 * AccountRemovedEvent.
 */
package com.calranix.pay.presenter.account;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.pay.bean.event.AccountRemovedEvent;
import com.calranix.pay.bean.event.AccountSetDefaultEvent;
import com.calranix.pay.contract.account.AccountManagerDialogContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRBalance;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountManagerDialogPresenter<V extends AccountManagerDialogContract.View> extends BasePresenter<V>
        implements AccountManagerDialogContract.Presenter<V> {

    /**
     * Account every handler acts on; it is set only by init, so no other method may run before
     * init.
     */
    private MBRAccount account;

    /**
     * Pending step for the last password-gated action. Backup, export and delete each replace it,
     * and it is never cleared, so a later valid password runs the same step again.
     */
    private PasswordCallback passwordCallback;

    @Override
    public void init(MBRAccount account) {
        this.account = account;

        // Keys are plain strings that doMenuAction matches, and their order here is the display
        // order. For example, a keystore-imported account that is not the default gets rename,
        // keystore, default, remove.
        List<String> menuList = new ArrayList<>();
        menuList.add("rename");

        // Accounts spawned from a keystore only offer keystore export; all others also offer
        // mnemonic backup ahead of it.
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
    public void validPwd(String pwd) {
        // A wrong password only reports the error and leaves the pending callback in place, so the
        // user can retry.
        boolean valid = MBRWallet.instance().checkPassword(pwd);
        if (!valid) {
            mView.onPasswordError();
            return;
        }
        if (passwordCallback != null) {
            // Hands the checked password to whichever gated action set the callback last; with
            // none set, a valid password does nothing.
            passwordCallback.accept(pwd);
        }
    }


    @Override
    public void doMenuAction(String action) {
        // Null or empty keys are ignored, and unknown keys fall through every check and do
        // nothing.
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
    public void confirmToDeleteAccount() {
        // Runs after the user accepts the message from tendToDeleteAccount; the deletion starts
        // only when validPwd receives a correct password.
        mView.showPwdVerify();
        passwordCallback = password -> deleteAfterVerify(password);
    }


    private void deleteAfterVerify(String password) {
        // The view may have been detached by the time the password arrives.
        if (mView == null) {
            return;
        }
        deleteAccount(password);
    }


    /**
     * Runs synchronously on the calling thread, and the event is posted only if the wallet
     * accepted the new default.
     */
    public void setAsDefault() {
        try {
            MBRWallet.instance().setDefaultAccount(account.getAccountId());
            mView.onSetDefaultSuccess(account);
            EventBus.getDefault().post(new AccountSetDefaultEvent(account.getAccountId()));
        } catch (MBRWalletException e) {
            e.printStackTrace();
            mView.onSetDefaultFailed();
        }
    }

    public void tendToRename() {
        // Rename needs no password, and the dialog closes as soon as the rename screen is
        // requested.
        mView.showRenameUi(account);
        mView.close();
    }

    public void tendToBackup() {
        mView.showPwdVerify();
        passwordCallback = password -> backupAfterVerify(password);
    }

    private void backupAfterVerify(String password) {
        if (mView == null) {
            return;
        }
        // The verified password is forwarded with the account, then the dialog closes.
        mView.showBackupUi(account, password);
        mView.close();
    }

    public void tendToExportKeystore() {
        mView.showPwdVerify();

        passwordCallback = password -> exportKeystoreAfterVerify(password);
    }

    private void exportKeystoreAfterVerify(String password) {
        if (mView == null) {
            return;
        }
        mView.showKeystoreUi(account, password);
        mView.close();
    }


    /**
     * Only shows the confirmation message; the deletion itself begins with confirmToDeleteAccount.
     */
    public void tendToDeleteAccount() {
        mView.showDeleteMsg(account);
    }

    private void deleteAccount(String password) {
        mView.showProgress();
        // Wallet work runs on a fresh thread, and results come back on the main thread so the view
        // can be updated.
        Observable.create((Subscriber<? super String> subscriber) -> deleteAccountInBackground(password, subscriber))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nothing -> onDeleteSuccess(nothing),
                        e -> onDeleteError(e));
    }

    private void deleteAccountInBackground(String pwd, Subscriber<? super String> subscriber) {
        try {
            // Only an MBRDaoException from this call fails the deletion.
            MBRWallet.instance().deleteAccount(account.getAccountId(), pwd);
            // The balance query afterwards is best effort, built from the account's id, coins and
            // nickname. Any exception from it is swallowed, so the deletion still counts as a
            // success.
            try {
                MBRBalance balance = new MBRBalance();
                balance.setAccountId(account.getAccountId());
                balance.setCoins(account.getCoins());
                balance.setNickname(account.getNickName());
                MBRWalletNetwork.instance().queryBalance(balance);
            } catch (Exception e) { }
            // The empty string is only a success signal; onDeleteSuccess ignores its value.
            subscriber.onNext("");
            subscriber.onCompleted();
        } catch (MBRDaoException e) {
            subscriber.onError(e);
        }
    }

    private void onDeleteSuccess(Object nothing) {
        if (mView == null) {
            return;
        }
        mView.hideProgress();
        mView.close();

        // Posted only on success, after the dialog has closed, so that listeners can drop the
        // account.
        EventBus.getDefault().post(new AccountRemovedEvent(account.getAccountId()));
    }

    private void onDeleteError(Throwable e) {
        // The error is logged before the view check, so it is recorded even when the view is gone.
        Logger.log(e);
        if (mView == null) {
            return;
        }
        mView.hideProgress();
        mView.onRemoveFailed();
    }

    interface PasswordCallback {
        void accept(String password);
    }
}
