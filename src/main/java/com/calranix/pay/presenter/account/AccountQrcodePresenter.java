/*
 * Copies an account address to the system clipboard under the label "copy" and then tells the
 * view. It reaches the clipboard through the application context rather than a screen.
 */
package com.calranix.pay.presenter.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calranix.pay.contract.account.AccountQrcodeContract;
import com.calranix.pay.presenter.BasePresenter;

import zenratro.app.App;

/**
 * 账号二维码
 */
public class AccountQrcodePresenter<V extends AccountQrcodeContract.View> extends BasePresenter<V>
        implements AccountQrcodeContract.Presenter<V> {


    @Override
    public void copyAddress(String address) {
        ClipboardManager cmb = (ClipboardManager) App.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and the view gets no callback.
        if (cmb != null) {
            cmb.setPrimaryClip(ClipData.newPlainText("copy", address));
            mView.onAddressCopied(address);
        }
    }

}
