/*
 * Loads the wallet's accounts and default account on a background thread, then draws a QR code of
 * the chosen account's address at the size given to init and shows it along with the account. init
 * starts the chain: loadAccounts fills the accounts and account fields, and onAccountsLoaded runs
 * on the main thread and hands the default account to selectAccount. selectAccount encodes the
 * bitmap off the main thread and returns to showQrcode. The cached list is later offered for
 * switching accounts, and copy places the current address on the clipboard, so init must run first
 * to set the context.
 */
package com.calranix.pay.presenter.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.contract.account.QrcodeReceiveContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zenratro.qrcode.QRCodeEncoder;

public class QrcodeReceivePresenter <V extends QrcodeReceiveContract.View>  extends BasePresenter<V> implements QrcodeReceiveContract.Presenter<V> {

    private Context context;
    private List<MBRAccount> accounts;

    /**
     * Size handed to the QR encoder for every bitmap drawn, fixed by init.
     */
    private int qrSize;

    /**
     * Account whose address is shown and copied; set first to the wallet's default account, then
     * replaced by each selectAccount call.
     */
    private MBRAccount account;

    public QrcodeReceivePresenter() {
        super();
    }

    @Override
    public void init(Context context, int qrSize) {
        this.context = context;
        this.qrSize = qrSize;
        mView.showProgress();
        mSubscription = Observable.create(this::loadAccounts).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onAccountsLoaded,this::onLoadError);
    }

    /**
     * Results travel through the fields rather than the emitted value; the empty string only
     * signals that loading finished.
     */
    private void loadAccounts(Subscriber subscriber) {
        try{
            accounts = MBRWallet.instance().getAllAccount();
            account = MBRWallet.instance().getDefaultAccount();
            subscriber.onNext("");
        }catch(Exception e){
            e.printStackTrace();
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }

    /**
     * The argument is that placeholder and is ignored; the default account read in loadAccounts is
     * what gets selected.
     */
    private void onAccountsLoaded(Object accounts){
        mView.hideProgress();
        selectAccount(account);
    }

    private void onLoadError(Throwable e){
        Logger.log(e);
        e.printStackTrace();
        mView.showLoadAccountError();
        mView.hideProgress();
    }

    @Override
    public void selectAccount(MBRAccount account) {
        this.account = account;
        mView.showProgress();
        // The lambda captures the account parameter, so the bitmap is shown with the account it
        // was encoded for even if the field changes before it arrives; mSubscription is replaced
        // by this newer subscription.
        mSubscription = Observable.<Bitmap>create(s -> emitQrcode(account,s)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(bitmap -> showQrcode(account,bitmap),this::onSelectError);
    }

    private void emitQrcode(MBRAccount account,Subscriber<? super Bitmap> subscriber){
        try{
            Bitmap bitmap = encodeQrcode(account.getAddress());
            subscriber.onNext(bitmap);
        }catch(Exception e){
            e.printStackTrace();
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }

    private void showQrcode(MBRAccount account,Bitmap bitmap){
        mView.showAddress(bitmap, account.getAddress());
        mView.showAccount(account);
        mView.hideProgress();
    }

    private void onSelectError(Throwable e){
        Logger.log(e);
        e.printStackTrace();
        mView.showLoadAccountError();
        mView.hideProgress();
    }

    private Bitmap encodeQrcode(String content){
        return QRCodeEncoder.syncEncodeQRCode(content, qrSize);
    }

    @Override
    public void tendToSelectAccount() {
        // Uses the list cached during init, which stays null until loading succeeds.
        mView.showAccountSelect(accounts,account);
    }

    @Override
    public void close() {
        mView.close();
    }

    @Override
    public void copy() {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(cm == null){
            return;
        }
        // Copies the address of the account currently selected, with "copy" as the clip label.
        ClipData mClipData = ClipData.newPlainText("copy", account.getAddress());
        cm.setPrimaryClip(mClipData);
        mView.showCopiedMsg();
    }
}
