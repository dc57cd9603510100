/*
 * Drives the receive QR dialog. init loads all accounts on an io thread, falls back to the default
 * account if none was set, then picks the display mode and calls selectAccount. selectAccount
 * finds the account's fee coin and encodes its address into a QR bitmap off the main thread before
 * showing both. copyAddress puts the current address on the clipboard using the Context saved by
 * init.
 */
package com.calranix.unitpay.module.wallet.receive;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zenratro.qrcode.QRCodeEncoder;

public class ReceivePresenter<V extends ReceiveContract.View> extends BasePresenter<V> implements ReceiveContract.Presenter<V> {
    private MBRAccount account;
    private MBRBgCoin feeCoin;
    private int qrcodeSize;
    private Context context;
    /**
     * Filled by init; showAccountList passes it straight to the view, so it is null until that
     * load finishes.
     */
    private List<MBRAccount> accounts;
    /**
     * True only when setAccount got a non-null account; it chooses the fixed-account layout over
     * the chooser.
     */
    private boolean hasAccountArg = false;

    @Override
    public void init(Context context, int qrcodeSize) {
        this.context = context;
        this.qrcodeSize = qrcodeSize;
        mView.showProgress();
        mSubscription = Observable.<String>create(subscriber -> {
            try {
                accounts = MBRWallet.instance().getAllAccount();
                // An account from setAccount wins, otherwise the wallet default is used; an
                // exception on either path goes to the error callback.
                if (account == null) {
                    account = MBRWallet.instance().getDefaultAccount();
                }
                feeCoin = account.getFeeCoinOfChain(account.getChain());

                subscriber.onNext("");
            } catch (Exception e) {
                e.printStackTrace();
                subscriber.onError(e);
            }
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    mView.hideProgress();
                    if (hasAccountArg) {
                        mView.showAccountWithCoin(account, feeCoin);
                    } else {
                        mView.showEmptyState();
                    }
                    // The QR code is built in a second step for the same account.
                    selectAccount(account);
                }, throwable -> {
                    Logger.log(throwable);
                    throwable.printStackTrace();
                    mView.showCopyError();
                    mView.hideProgress();
                });
    }

    @Override
    public void setAccount(MBRAccount account) {
        this.account = account;
        hasAccountArg = account != null;
    }

    @Override
    public void selectAccount(MBRAccount account) {
        // Stored at once, so copyAddress and showAccountList use the new account even before the
        // QR code is ready.
        this.account = account;
        mView.showProgress();
        mSubscription = Observable.<Bitmap>create(subscriber -> {
            try {
                feeCoin = account.getFeeCoinOfChain(account.getChain());
                Bitmap qrcode = encodeQrcode(account.getAddress());
                subscriber.onNext(qrcode);
            } catch (Exception e) {
                e.printStackTrace();
                subscriber.onError(e);
            }
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(qrcode -> {
                    mView.showQrcode(qrcode, account.getAddress());
                    mView.showAccount(account, feeCoin);
                    mView.hideProgress();
                }, throwable -> {
                    Logger.log(throwable);
                    throwable.printStackTrace();
                    mView.showCopyError();
                    mView.hideProgress();
                });
    }

    private Bitmap encodeQrcode(String address) {
        // qrcodeSize comes from init, so this depends on init having run.
        return QRCodeEncoder.syncEncodeQRCode(address, qrcodeSize);
    }

    @Override
    public void showAccountList() {
        mView.showAccountList(accounts, account);
    }

    @Override
    public void close() {
        mView.dismissView();
    }

    @Override
    public void copyAddress() {
        // Uses the Context from init; when the clipboard service is missing, nothing is copied and
        // no message shows.
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip != null) {
            ClipData clipData = ClipData.newPlainText("copy", account.getAddress());
            clip.setPrimaryClip(clipData);
            mView.showCopySuccess();
        }
    }
}
