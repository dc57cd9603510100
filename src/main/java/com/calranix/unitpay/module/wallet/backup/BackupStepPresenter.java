/*
 * Drives the mnemonic display step. start rejects null params and then either asks the view for a
 * password or loads at once. loadAccount fetches the stored account unless the backup is temp,
 * then hands off to the inherited init. nextStep packs the account id, the inherited mnemonic and
 * pwd fields and the temp flag into verification params. verify posts wallet events before the
 * base class handles the result.
 */
package com.calranix.unitpay.module.wallet.backup;

import android.text.TextUtils;

import com.calranix.pay.bean.event.AccountCreatedEvent;
import com.calranix.pay.presenter.account.BackupPresenter;
import com.calranix.unitpay.module.wallet.WalletUpdateEvent;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletException;

import org.greenrobot.eventbus.EventBus;

public class BackupStepPresenter extends BackupPresenter<BackupPageContract.View2> implements BackupPageContract.Presenter {

    /**
     * Stays null until start receives non-null params; loadAccount, nextStep and getAccountId
     * dereference it, so they must only run after start.
     */
    private BackupParams params;


    @Override
    public void start(BackupParams params) {
        if (params == null) {
            mView.closeForResult(false);
            return;
        }

        this.params = params;

        if (TextUtils.isEmpty(this.params.getPassword())) {
            mView.requestPassword();
        } else {
            loadAccount(this.params.getPassword());
        }
    }

    @Override
    public void loadAccount(String password) {
        try {
            // Temp accounts are not looked up in the wallet; init gets a null account, and
            // getAccountId then falls back to params.
            if (!params.isTemp()) {
                mAccount = MBRWallet.instance().getAccount(params.getAccountId());
                init(mAccount, password);
                return;
            }
            init(null, password);
        } catch (MBRWalletException e) {
            // Any wallet error closes the screen with a false result and shows no message.
            mView.closeForResult(false);
        }
    }

    @Override
    public void cancel() {
        mView.closeForResult(false);
    }

    @Override
    public void verify(boolean isValid) {
        if (isValid) {
            // Posted only after successful verification and before the base verify runs; the extra
            // AccountCreatedEvent is sent only for temp backups.
            EventBus.getDefault().post(new WalletUpdateEvent());
            if (params != null && params.isTemp()) {
                EventBus.getDefault().post(new AccountCreatedEvent(params.getAccountId()));
            }
        }
        super.verify(isValid);
    }

    @Override
    public void nextStep() {
        BackupVerifyParams verifyParams = new BackupVerifyParams(getAccountId(), mnemonic, pwd, params.isTemp());
        mView.openVerify(verifyParams);
    }

    @Override
    protected String getAccountId() {
        // In the temp flow loadAccount never assigns mAccount, so the id comes from params.
        if (mAccount == null) {
            return params.getAccountId();
        }
        return super.getAccountId();
    }
}
