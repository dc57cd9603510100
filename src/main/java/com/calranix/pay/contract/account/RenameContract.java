/*
 * The presenter and view pair for renaming an account. init takes the account and rename takes the
 * new name. The view has one error callback each for a name that already exists, is too long, is
 * empty or is unchanged.
 */
package com.calranix.pay.contract.account;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.core.service.account.MBRAccount;

public interface RenameContract {
    interface Presenter<V extends View> extends IPresenter<V> {

        void init(MBRAccount account);

        void rename(String nikeName);
    }

    interface View extends IView {

        void onErrorByExisted();

        void onErrorByTooLong();

        void onErrorByEmpty();

        void onErrorBySame();

        void closeForResult(MBRAccount account, boolean success);

        void onFailed();

        void onSuccess();

    }
}
