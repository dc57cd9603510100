/*
 * The presenter and view pair for a receive screen that shows an account address as a QR Bitmap.
 * init takes an Android Context and an int coin type, and showAddress delivers both the Bitmap and
 * the address text. copy and close take no arguments, so they rely on state the presenter already
 * holds. tendToSelectAccount pairs with showAccountSelect, and selectAccount passes the chosen
 * account back.
 */
package com.calranix.pay.contract.account;

import android.content.Context;
import android.graphics.Bitmap;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

public interface QrcodeReceiveContract {
    interface View extends IView {
        //展示二维码
        void showAddress(Bitmap address, String addressStr);
        //复制至剪切版提示
        void showCopiedMsg();
        //钱包信息展示
        void showAccount(MBRAccount account);
        //展示排除在外钱包的列表信息
        void showAccountSelect(List<MBRAccount> accountList, MBRAccount account);
        //加载钱包信息提示
        void showLoadAccountError();
        //Close 操作
        void close();
    }

    interface Presenter<V extends View> extends IPresenter<V> {
        void copy();
        void init(Context context, int coinType);
        //初始化选择排除在外钱包的操作数据
        void tendToSelectAccount();

        //当前选中这个具体的钱包
        void selectAccount(MBRAccount account);
        void close();
    }
}
