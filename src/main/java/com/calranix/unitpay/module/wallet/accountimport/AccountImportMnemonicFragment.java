/*
 * Mnemonic import page backed by the AccountImportContract2 presenter. It reads parameters from
 * the host activity's extras in initIntent and hands them to the presenter in initData. The submit
 * button triggers the presenter's validation, and once that passes, the password from the security
 * dialog goes to importMnemonic. The page exposes trimmed nickname and mnemonic text plus the
 * privacy checkbox state. It maps each outcome to a message or to finishing the host activity.
 */
package com.calranix.unitpay.module.wallet.accountimport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseFragment;
import com.calranix.unitpay.base.CardStyler;
import com.calranix.unitpay.binding.MnemonicImportBinding;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateParams;
import com.calranix.wallet.core.service.account.MBRAccount;

import zenratro.view.OnLazyClickListener;

public class AccountImportMnemonicFragment extends BaseFragment<MnemonicImportBinding, AccountImportContract2.AccountImportPresenter>
        implements AccountImportContract2.AccountImportView {

    /**
     * Filled in initIntent and read in initData; it is null when the extras cannot be parsed.
     */
    private AccountCreateParams params;

    @Override
    protected void initIntent() {
        params = AccountCreateParams.toParams(getActivity().getIntent().getExtras());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.wallet_account_import_mnemonic;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected void initViews(View view) {
        CardStyler.bindPrivacyLink(mBind.privacyPolicy.checkBox, mBind.privacyPolicy.text);
    }

    @Override
    protected void initListeners() {
        mBind.submitButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.confirmInput();
            }
        });
    }

    @Override
    protected void initData() {
        presenter.init(params);
    }

    @Override
    public boolean isPrivacyChecked() {
        // Reports the state of the privacy checkbox wired up in initViews.
        return mBind.privacyPolicy.checkBox.isChecked();
    }

    @Override
    public String getNickname() {
        // Trimmed here, so leading or trailing spaces never reach the presenter.
        return mBind.nicknameInput.getEditText().getText().toString().trim();
    }

    @Override
    public String getMnemonic() {
        // Trimmed the same way as the nickname before the presenter sees it.
        return mBind.mnemonicInput.getEditText().getText().toString().trim();
    }

    @Override
    public void setNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) return;
        mBind.nicknameInput.getEditText().setText(nickname);
        mBind.nicknameInput.getEditText().setSelection(nickname.length());
    }

    @Override
    public void requestSecurityCheck() {
        // Uses the activity as the dialog context, where the keystore page uses getContext().
        PasswordDialog.show(getActivity(), pass -> presenter.importMnemonic(pass));
    }

    @Override
    public void showPrivacyDisagree() {
        showMsg(R.string.privacy_policy_disagree_notification);
    }

    @Override
    public void showMnemonicInvalid(String unusedWords) {
        // The passed words are not displayed; every invalid mnemonic gets the same message.
        showMsg(R.string.wallet_account_mnemonic_invalid);
    }

    @Override
    public void showNicknameTooLong() {
        showMsg(R.string.wallet_account_nickname_too_long);
    }

    @Override
    public void showNicknameEmpty() {
        showMsg(R.string.wallet_account_nickname_empty);
    }

    @Override
    public void showNameDuplicate() {
        showMsg(R.string.wallet_account_create_error_name_is_duplicate);
    }

    @Override
    public void showDuplicate() {
        showMsg(R.string.wallet_account_duplicated);
    }

    @Override
    public void showTooMany() {
        showMsg(R.string.wallet_account_too_many);
    }

    @Override
    public void onImportError(Throwable error) {
        showMsg(R.string.wallet_account_import_failed);
    }

    @Override
    public void onImportSuccess(MBRAccount account) {
        // Navigation starts before the host activity finishes with RESULT_OK.
        AppNavigator.openAccountDetailOrMain((Context) getActivity(), account);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onCancel() {
        // Cancelling finishes the whole host activity, not just this fragment.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }
}
