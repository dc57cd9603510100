package com.calranix.unitpay.module.wallet.accountimport;

import android.text.TextUtils;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.frame.command.CommandCallback;
import com.jalsavex.smart.frame.command.RequestCommand;
import com.calranix.network.frame.exception.IMBRError;
import com.calranix.pay.bean.event.AccountCreatedEvent;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.pay.worker.Check;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateParams;
import com.calranix.unitpay.module.wallet.WalletUpdateEvent;
import com.calranix.wallet.core.MBRWallet;
import com.calranix.wallet.core.error.MBRWalletError;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.service.account.MBRAccount;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter
 */
public class AccountImportPresenterImpl extends BasePresenter<AccountImportContract2.AccountImportView> implements AccountImportContract2.AccountImportPresenter {

    /**
     * Set only by init; createAccount reads the chain from it, so params must arrive
     * before an account is created.
     */
    private AccountCreateParams mParams;

    @Override
    public void init(AccountCreateParams params) {
        // Null params close the screen through onCancel and leave mParams unset, so no import can
        // proceed from this state.
        if (null == params) {
            mView.onCancel();
            return;
        }

        this.mParams = params;

        // 自动设置一个账户名
        String autoName = MBRWallet.instance().autoAccountName();
        mView.setNickname(autoName);
    }

    @Override
    public void confirmInput() {

        // check mnemonic
        String mnemonic = mView.getMnemonic();

        // An empty input is rejected before normalizing, so normalizeMnemonic never runs on null
        // or empty text here.
        if (TextUtils.isEmpty(mnemonic)) {
            mView.showMnemonicInvalid(mnemonic);
            return;
        }

        // ignore space
        String temp = normalizeMnemonic(mnemonic);

        // Validation runs on the normalized form, so " apple  berry " is checked as "apple berry";
        // the error still shows the raw text the user typed.
        if (!Check.isMnemonic(temp)) {
            mView.showMnemonicInvalid(mnemonic);
            return;
        }

        // check account name;
        String name = mView.getNickname();
        // The privacy flag is read here but tested last, so nickname errors are reported before a
        // missing agreement.
        boolean check = mView.isPrivacyChecked();

        if (TextUtils.isEmpty(name)) {
            mView.showNicknameEmpty();
            return;
        }

        if (Check.isNicknameTooLong(name)) {
            mView.showNicknameTooLong();
            return;
        }

        // Names must be unique across existing accounts; an empty or over-long name is rejected
        // before this lookup runs.
        if (MBRWallet.instance().isAccountNameExisted(name)) {
            mView.showNameDuplicate();
            return;
        }

        // terms not agreed
        if (!check) {
            mView.showPrivacyDisagree();
            return;
        }

        // Nice! Confirm TO [Create]
        mView.requestSecurityCheck();
    }

    /**
     * 创建账户
     */
    @Override
    public void importMnemonic(final String password) {
        // Returns early when the view has already been detached, so no progress is shown and no
        // account is created.
        if (null == mView) {
            return;
        }

        mView.showProgress();

        final String accountName = mView.getNickname();
        final String mnemonic = mView.getMnemonic().trim();

        new RequestCommand<MBRAccount>() {
            @Override
            public MBRAccount execute() throws Exception {
                return addAccount();
            }

            public MBRAccount addAccount() throws Exception{
                // Needs init to have set mParams first, because the chain to import into comes
                // from it.
                return MBRWallet.instance().addAccountWithMnemonic(mParams.getChain(), accountName, mnemonic, password);
            }
        }.post(new CommandCallback<MBRAccount>() {
            @Override
            public void onSuccess(MBRAccount account) {
                onAccountCreated(account);
            }

            public void onAccountCreated(MBRAccount account) {
                if (null == mView) {
                    return;
                }

                mView.hideProgress();

                // WalletUpdateEvent is posted first, then AccountCreatedEvent with the new id; the
                // account list presenter reloads on the latter.
                EventBus.getDefault().post(new WalletUpdateEvent());
                EventBus.getDefault().post(new AccountCreatedEvent(account.getAccountId()));

                mView.onImportSuccess(account);
            }

            @Override
            public void onFail(Exception e) {
                // The error is logged before the view check, so failures are recorded even after
                // the screen has gone.
                Logger.log(e);

                if (null == mView) {
                    return;
                }

                mView.hideProgress();

                // Only duplicate-account and account-full wallet errors get their own messages;
                // any other exception, including other wallet errors, reaches onImportError.
                if (e instanceof MBRWalletException) {
                    IMBRError err = ((MBRWalletException) e).getError();
                    if (MBRWalletError.ACCOUNT_DUPLICATE_ERROR.equals(err)) {
                        mView.showDuplicate();
                        return;
                    } else if(MBRWalletError.ACCOUNT_FULL_ERROR.equals(err)) {
                        mView.showTooMany();
                        return;
                    }
                }
                mView.onImportError(e);
            }
        });
    }

    /**
     * 助记词有可能带空格
     *
     * @param mnemonic 原始助记词
     * @return 多余空格去除的助记词
     */
    protected String normalizeMnemonic(String mnemonic) {
        StringBuilder sb = new StringBuilder();
        try {
            // Splits on single spaces and drops the empty pieces that repeated spaces produce: " a
            // b " trims to "a  b", splits to ["a","","b"], builds "a b ", and the final trim
            // returns "a b". A null input throws inside the try, is logged, and yields "".
            String[] temp = mnemonic.trim().split(" ");
            for (String word : temp) {
                word = word.trim();
                if (!word.equals(" ") && !TextUtils.isEmpty(word)) {
                    sb.append(word).append(" ");
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return sb.toString().trim();
    }
}
