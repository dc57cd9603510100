package com.calranix.unitpay.module.wallet.accountimport;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.frame.command.CommandCallback;
import com.jalsavex.smart.frame.command.RequestCommand;
import com.calranix.network.frame.exception.IMBRError;
import com.calranix.pay.bean.event.AccountCreatedEvent;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.pay.worker.Check;
import com.calranix.unitpay.module.wallet.WalletUpdateEvent;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateParams;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;

import org.greenrobot.eventbus.EventBus;

public class AccountImportPresenter<V extends AccountImportContract.View2>
        extends BasePresenter<V> implements AccountImportContract.Presenter<V> {

    private AccountCreateParams params;

    @Override
    public void init(AccountCreateParams params) {
        // Missing parameters cancel the page, and params stays null.
        if (params == null) {
            mView.onCancel();
            return;
        }
        this.params = params;

        String nickname = MBRWallet.instance().autoAccountName();
        mView.setNickname(nickname);
    }

    @Override
    public void confirmInput() {
        String keystore = mView.getKeystore();
        String pass = mView.getPassword();
        // An empty keystore is rejected before Check.isKeystore sees it; both cases show the same
        // message.
        if (TextUtils.isEmpty(keystore)) {
            mView.showKeystoreInvalid();
            return;
        }

        if (!Check.isKeystore(keystore)) {
            mView.showKeystoreInvalid();
            return;
        }

        // Only emptiness is checked here; whether the password opens the keystore is not tested
        // before import.
        if (TextUtils.isEmpty(pass)) {
            mView.showPasswordInvalid();
            return;
        }

        mView.requestSecurityCheck();
    }

    @Override
    public void importKeystore(String securityPass) {
        // Re-reads the inputs at import time. Keystore and password are trimmed here, although
        // confirmInput validated the untrimmed text; the nickname is taken as typed.
        final String keystore = mView.getKeystore().trim();
        final String pass = mView.getPassword().trim();
        final String nickname = mView.getNickname();

        // Each callback path that finds the view still attached hides this progress again.
        mView.showProgress();
        new RequestCommand<MBRAccount>() {
            @Override
            public MBRAccount execute() throws Exception {
                return createAccount();
            }

            public MBRAccount createAccount() throws Exception {
                // The chain from init's parameters, the typed values and the security password all
                // go to the wallet in one call.
                return MBRWallet.instance().addAccountWithKeystore(params.getChain(), nickname, keystore, pass, securityPass);
            }
        }.post(new CommandCallback<MBRAccount>() {
            @Override
            public void onSuccess(MBRAccount result) {
                handleAccount(result);
            }

            public void handleAccount(MBRAccount account) {
                // A detached view drops the result, though the account has already been added by
                // this point.
                if (mView == null) return;
                mView.hideProgress();

                // Both events are posted before the view navigates away.
                EventBus.getDefault().post(new WalletUpdateEvent());
                EventBus.getDefault().post(new AccountCreatedEvent(account.getAccountId()));
                mView.onImportSuccess(account);
            }

            @Override
            public void onFail(Exception error) {
                // Logged before the view check, so failures are recorded even when the view is
                // gone.
                Logger.log(error);

                if (mView == null) return;
                mView.hideProgress();
                // Only the duplicate and full-account wallet errors get their own messages. Any
                // other wallet error or exception falls through to onImportError.
                if (error instanceof MBRWalletException) {
                    IMBRError err = ((MBRWalletException) error).getError();
                    if (MBRWalletError.ACCOUNT_DUPLICATE_ERROR.equals(err)) {
                        mView.showDuplicate();
                        return;
                    } else if (MBRWalletError.ACCOUNT_FULL_ERROR.equals(err)) {
                        mView.showTooMany();
                        return;
                    }
                }

                mView.onImportError(error);
            }
        });
    }
}
