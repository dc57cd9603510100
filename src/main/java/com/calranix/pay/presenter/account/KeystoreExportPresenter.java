/*
 * Exports an account's keystore. init stores the context, the account and the password from the
 * previous screen. export calls MBRWallet.exportAccountKeystore on a new thread with its pwd
 * argument plus that stored password, and the result comes back on the main thread. On success the
 * view shows completion, the keystore text is copied to the clipboard and the screen closes with
 * true; on failure the error is logged and shown.
 */
package com.calranix.pay.presenter.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.contract.account.KeystoreExportContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 导出keystore
 */

public class KeystoreExportPresenter<V extends KeystoreExportContract.View> extends BasePresenter<V>
    implements KeystoreExportContract.Presenter<V> {

    private MBRAccount account;

    /**
     * Password passed in through init, sent as the last argument of the export call.
     */
    private String password;

    /**
     * Used only to reach the clipboard service.
     */
    private Context context;


    @Override
    public void init(Context context, MBRAccount account, String pwd) {
        this.context = context;
        this.account = account;
        this.password = pwd;
    }

    @Override
    public void export(String pwd) {
        mView.showProgress();
        // Kept in mSubscription; the view shows progress until success or error hides it.
        mSubscription = Observable.create((Subscriber<? super String> subscriber) -> exportInBackground(pwd, subscriber))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(keystore -> onExportSuccess(keystore),
                        e -> onExportError(e));
    }

    private void exportInBackground(String pwd, Subscriber<? super String> subscriber) {
        try {
            // The exported keystore string is emitted as the single item.
            subscriber.onNext(MBRWallet.instance().exportAccountKeystore(account.getAccountId(), pwd, password));
        } catch (MBRWalletException e) {
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }

    private void onExportSuccess(String keystore) {
        mView.hideProgress();

        mView.showExportComplete();

        // Copied after completion is shown; without a clipboard service nothing is copied, but the
        // screen still closes with true.
        copyToClipboard(keystore);

        mView.closeForResult(true);
    }

    private void onExportError(Throwable e) {
        Logger.log(e);
        mView.hideProgress();

        mView.showError();
    }

    private void copyToClipboard(String keystore) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip holds the full exported keystore text under the label "keystore".
            clipboard.setPrimaryClip(ClipData.newPlainText("keystore", keystore));
        }
    }
}
