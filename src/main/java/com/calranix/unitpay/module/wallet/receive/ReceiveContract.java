/*
 * Declares the two sides of the receive QR dialog: the presenter loads accounts, encodes the
 * address and copies it, and the view renders the results and reports how copying went.
 */
package com.calranix.unitpay.module.wallet.receive;

import android.content.Context;
import android.graphics.Bitmap;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

public interface ReceiveContract {

    interface View extends IView {
        void showAccount(MBRAccount account, MBRBgCoin feeCoin);
        void showAccountList(List<MBRAccount> accounts, MBRAccount selected);
        void showCopySuccess();
        void showQrcode(Bitmap qrcode, String address);
        void showAccountWithCoin(MBRAccount account, MBRBgCoin coin);
        void showCopyError();
        void dismissView();
        void showEmptyState();
    }

    interface Presenter<V extends View> extends IPresenter<V> {
        /**
         * Call setAccount first; init starts the load and stores the Context that copying needs.
         */
        void init(Context mContext, int qrcodeSize);
        void setAccount(MBRAccount account);
        void copyAddress();
        void close();
        void selectAccount(MBRAccount account);
        void showAccountList();
    }
}
