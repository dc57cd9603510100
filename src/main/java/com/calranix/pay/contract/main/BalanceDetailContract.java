/*
 * Declares the presenter and view pair for the detail screen of one coin in one account. init
 * takes the account and the coin, and setPageSize sets the paging size. From there the presenter
 * loads transaction history, starts the transfer, QR and scan flows, opens a transaction's detail
 * and runs a backup step that the view can request through navBackup with the account and a
 * mnemonic.
 */
package com.calranix.pay.contract.main;

import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;
import com.calranix.wallet.network.bean.MBRTransaction;

import java.util.List;

public interface BalanceDetailContract {
    interface Presenter<V extends View> extends IPresenter<V> {
        void init(MBRAccount account, MBRBgCoin mbrBgCoin);
        void setPageSize(int pageSize);

        void transfer();
        void qrcode();

        void scan();
        void scanComplete(String address);

        void loadTxDetail(MBRTransaction transaction);

        void backup(String password);

        void backupComplete();


        void refresh();
        /**
         * Paging runs in three parallel tracks, all, input and output transactions, each with a
         * next call and a refresh call. These pair by name with the view's showAllList,
         * showInputList and showOutputList, with showNoMore and showLoadError as the end and
         * failure signals.
         */
        void nextAll();
        void nextInput();
        void nextOutput();
        void refreshAll();
        void refreshInput();
        void refreshOutput();
    }

    interface View extends IView{
        void setAccountTitle(String title);

        void showLoadError();

        void showBalanceInfo(String address, MBRBgCoin mbrBgCoin);
        void showAllList(List<MBRTransaction> transactionList);
        void showInputList(List<MBRTransaction> transactionList);
        void showOutputList(List<MBRTransaction> transactionList);

        void showNoMore();

        void showQrCodeUI(MBRAccount account, MBRBgCoin bgCoin);

        void showTransferUI(TransferParams params);

        void showTxDetailUI(MBRTransaction transaction);

        void showScanUI(MBRAccount account, MBRBgCoin bgCoin);

        void showBackup(boolean needShow);

        void navBackup(MBRAccount account, String backupMnemonic);
    }
}
