/*
 * Declares the presenter and view pair for the balance screen. The presenter handles transfers,
 * scanning, QR display, account and coin navigation, and balance refresh. The view shows the
 * account list, the coins of an account, and the transfer, scan, QR, balance detail and card
 * detail screens.
 */
package com.calranix.pay.contract.main;

import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

public interface BalanceContract {

    interface Presenter<V extends View> extends IPresenter<V> {
        void init();
        void transfer();
        void transferTo(String address);
        void scan();

        void navQrcode();
        void navAccount(MBRAccount account);
        void navBalanceDetail(MBRBgCoin mbrBgCoin);

        /**
         * The no-argument form refreshes without naming an account, and the overload below takes
         * the newly selected one; the view likewise has showCoinListOfAccount with and without the
         * account.
         */
        void refreshBalanceList();
        /**
         * 根据选择的账号刷新
         * @param account 选择的账号
         */
        void refreshBalanceList(MBRAccount account);

        void dealCard();
    }

    interface View extends IView {

        void showQrcode(MBRAccount account);

        void showTransfer(TransferParams transferParams);

        void showScan();

        void showAccountList(List<MBRAccount> accounts);

        /**
         * @param data 账号列表的币种
         */
        void showCoinListOfAccount(List<MBRBgCoin> data);

        /**
         * @param account 新选择的账号
         * @param coins 币种
         */
        void showCoinListOfAccount(MBRAccount account,List<MBRBgCoin> coins);

        void showBalanceDetail(MBRAccount account,MBRBgCoin mbrBgCoin);

        void showCardDetail(MBRAccount account);
    }

}
