/*
 * Renames one wallet account. rename checks the new name locally, then asks the wallet to rename
 * synchronously on the calling thread. On success it replaces the held account with the returned
 * one, posts an AccountRenameEvent on the default EventBus and closes the view with that account.
 * A wallet error whose code matches the duplicate-name code is reported as an existing name, and
 * any other as a failure.
 */
package com.calranix.pay.presenter.account;

import android.text.TextUtils;

import com.calranix.pay.bean.event.AccountRenameEvent;
import com.calranix.pay.contract.account.RenameContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;

import org.greenrobot.eventbus.EventBus;

public class RenamePresenter<V extends RenameContract.View> extends BasePresenter<V> implements RenameContract.Presenter<V> {

    private MBRAccount account;

    public RenamePresenter() {
        super();
    }

    @Override
    public void init(MBRAccount account) {
        this.account = account;
    }

    @Override
    public void rename(String name) {
        if (validateName(name)) {
            try {
                // The wallet's returned account replaces the held one, so the event and the close
                // result carry the renamed account.
                account = MBRWallet.instance().renameAccount(account.getAccountId(), name);
                mView.onSuccess();
                EventBus.getDefault().post(new AccountRenameEvent(account.getAccountId()));
                mView.closeForResult(account, true);
            } catch (MBRWalletException e) {
                e.printStackTrace();
                if (MBRWalletError.ACCOUNT_NAME_DUPLICATE_ERROR.getCode().equals(e.getCode())) {
                    mView.onErrorByExisted();
                } else {
                    mView.onFailed();
                }
            }
        }
    }

    /**
     * Checks run in order and only the first failure is reported: empty, equal to the current
     * nickname, over 10 characters, then a name already in the wallet. For example, an
     * 11-character new name gets onErrorByTooLong without the wallet lookup.
     */
    private boolean validateName(String name) {
        if (TextUtils.isEmpty(name)) {
            mView.onErrorByEmpty();
        } else if (this.account.getNickName() .equals(name)) {
            mView.onErrorBySame();
        } else if (name.length() > 10) {
            mView.onErrorByTooLong();
        } else if (MBRWallet.instance().isAccountExisted(name)) {
            mView.onErrorByExisted();
        } else {
            return true;
        }
        return false;
    }
}
