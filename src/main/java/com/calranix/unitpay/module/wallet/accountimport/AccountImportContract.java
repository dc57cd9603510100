/*
 * Declares the keystore import flow. The presenter is initialised with creation parameters, and
 * confirmInput validates the input before importKeystore runs after the view's security check. The
 * view supplies the entered keystore, password and nickname and reports each outcome.
 */
package com.calranix.unitpay.module.wallet.accountimport;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateParams;
import com.calranix.wallet.core.service.account.MBRAccount;

public interface AccountImportContract {

    interface Presenter<V extends View2> extends IPresenter<V> {

        void init(AccountCreateParams params);

        /**
         * Receives the security password that the view collects in requestSecurityCheck.
         */
        void importKeystore(String securityPass);

        void confirmInput();
    }

    interface View2 extends IView {

        void setNickname(String nickname);

        String getKeystore();

        String getPassword();

        String getNickname();

        void requestSecurityCheck();

        void onCancel();

        void showKeystoreInvalid();

        void showPasswordInvalid();

        void showDuplicate();

        void showTooMany();

        void onImportError(Throwable error);

        void onImportSuccess(MBRAccount account);
    }
}
