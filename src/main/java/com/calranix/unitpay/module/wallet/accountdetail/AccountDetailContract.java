package com.calranix.unitpay.module.wallet.accountdetail;

import com.calranix.pay.bean.intent.TransferParams;
import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

/**
 * Contract of one account's detail page: its coins with their values, and the account actions.
 */
public interface AccountDetailContract {

    interface View extends IView {

        void finishRefresh();

        void showNickName(String nickName);

        /**
         * One WalletAssets per coin of the account.
         */
        void showAssets(List assets);

        void showLoadError();

        void openReceive(MBRAccount account);

        void openTransfer(TransferParams params);

        void openRename(MBRAccount account);

        /**
         * Offers the backups the account has: the mnemonic for generated or mnemonic-imported
         * accounts, the keystore for keystore-imported ones.
         */
        void showBackupOptions(boolean mnemonicBackup, boolean keystoreBackup);

        void openMnemonicBackup(MBRAccount account);

        void openKeystoreExport(MBRAccount account);

        void openPrivateKeyExport(MBRAccount account);

        void openCoinManage(MBRAccount account);

        void showRemoveConfirm();

        void showMenu();

        void showRemoved();

        /**
         * The removal failed after the password dialog accepted the password.
         */
        void showRemoveError();

        void finishPage();

        void openCoinDetail(MBRAccount account, MBRBgCoin coin);
    }

    interface AccountDetailPresent extends IPresenter<View> {

        void init(MBRAccount account);

        void refresh();

        void receive();

        void transfer();

        void transferTo(String title);

        void rename();

        void backup();

        void backupMnemonic();

        void exportKeystore();

        void exportPrivateKey();

        void manageCoins();

        void requestRemove();

        void showMenu();

        /**
         * password is the wallet password the dialog accepted.
         */
        void removeAccount(String password);

        void openCoin(MBRBgCoin coin);
    }

    interface Presenter extends AccountDetailPresent {
    }
}
