/*
 * The presenter and view pair for exporting an account's keystore. init needs an Android Context
 * along with the account and a password, and export takes a new password. The view answers with
 * showExportComplete, showError, onCopySuccess or closeForResult.
 */
package com.calranix.pay.contract.account;

import android.content.Context;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

public interface KeystoreExportContract {

    interface Presenter<V extends View> extends IPresenter<V> {

        void init(Context context, MBRAccount account, String password);

        //导出操作
        void export(String pwdNew);

    }

    interface View extends IView {

        void closeForResult(boolean success);

        void showExportComplete();

        void showError();

        void onCopySuccess(String keystore);

    }
}
