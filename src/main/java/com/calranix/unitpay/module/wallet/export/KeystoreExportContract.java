/*
 * Pairs the keystore-export activity, which implements View2, with a Presenter that answers
 * through View2's prompts, error messages, keystore display and finish calls.
 */
package com.calranix.unitpay.module.wallet.export;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public class KeystoreExportContract {
    public interface Presenter extends IPresenter<View2> {

        void setParams(KeystoreExportParams params);

        void exportKeystore();

        /**
         * password is the wallet password; the keystore password is read from the view instead.
         */
        void exportWithPassword(String password);
    }

    public interface View2 extends IView {

        String getInputPassword();

        void showPasswordVerify();

        void showPasswordInvalid();

        void showExportError();

        void showKeystore(String keystore);

        void finishWithResult(boolean result);

    }
}
