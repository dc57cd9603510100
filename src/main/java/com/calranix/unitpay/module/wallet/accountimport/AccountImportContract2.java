package com.calranix.unitpay.module.wallet.accountimport;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateParams;
import com.calranix.wallet.core.service.account.MBRAccount;

/**
 * Contract between the mnemonic import page and its presenter.
 */
public interface AccountImportContract2 {

    interface Presenter<V extends AccountImportView> extends IPresenter<V> {

        /**
         * null params close the page.
         */
        void init(AccountCreateParams params);

        /**
         * Checks the typed mnemonic, nickname and agreement, then asks for the wallet password.
         */
        void confirmInput();

        /**
         * Imports with the wallet password the dialog accepted.
         */
        void importMnemonic(String password);
    }

    interface AccountImportPresenter extends Presenter<AccountImportView> {
    }

    interface AccountImportView extends IView {

        boolean isPrivacyChecked();

        String getNickname();

        String getMnemonic();

        void setNickname(String nickname);

        void requestSecurityCheck();

        void showPrivacyDisagree();

        void showMnemonicInvalid(String unusedWords);

        void showNicknameTooLong();

        void showNicknameEmpty();

        void showNameDuplicate();

        void showDuplicate();

        void showTooMany();

        void onImportError(Throwable error);

        void onImportSuccess(MBRAccount account);

        void onCancel();
    }
}
