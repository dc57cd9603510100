/*
 * Contract for the account configuration screen. The Presenter receives account, menu, password,
 * coin-toggle and screen-result events from the view. View2 lists what the presenter can ask for:
 * a title, menu keys, coins, a password or delete prompt, the rename, backup and keystore screens,
 * outcome messages, and finishing with the account.
 */
package com.calranix.unitpay.module.wallet.manage;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

public interface EditTokenListContract2 {
    interface Presenter<V extends View2> extends IPresenter<V> {

        void onBack();

        /**
         * The activity calls this in onCreate before getAccount, which returns the loaded account.
         */
        void loadAccount(MBRAccount account);

        /**
         * toggled is the switch's checked state at the time of the tap.
         */
        void toggleCoin(MBRBgCoin coin, boolean toggled);

        void onPasswordVerified(String password);

        void removeAccount();

        void onRenamed(String name);

        void onBackupDone();

        /**
         * menu is an action key such as "rename" or "keystore", as mapped back from the tapped
         * label.
         */
        void onMenuSelected(String menu);

        void onKeystoreDone();

        MBRAccount getAccount();

        void onEditMenuClicked();
    }

    interface View2 extends IView {

        void showTitle(String name);

        /**
         * The list holds action keys, not labels; the view converts them.
         */
        void showMenu(List<String> list);

        void showCoins(List<MBRBgCoin> list);

        void showDeleteConfirm(MBRAccount account);

        void verifyPassword();

        void openRename(MBRAccount account);

        void openBackup(MBRAccount account, String pwd);

        void openKeystore(MBRAccount account, String pwd);

        void showRemoveSuccess();

        void showRemoveError();

        void showDefaultSuccess(MBRAccount account);

        void showDefaultFail();

        void showPasswordError();

        void finishWithAccount(MBRAccount account);

    }
}
