/*
 * Keystore import page implementing the keystore view contract. The submit button asks the
 * presenter to validate, the presenter calls back requestSecurityCheck, and the password entered
 * in the dialog goes to importKeystore. Getters return the raw field text. On success the page
 * opens the imported account and closes the host activity with RESULT_OK.
 */
package com.calranix.unitpay.module.wallet.accountimport;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseFragment;
import com.calranix.unitpay.base.CardStyler;
import com.calranix.unitpay.binding.KeystoreImportBinding;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.calranix.unitpay.module.wallet.accountcreate.AccountCreateParams;
import com.calranix.wallet.core.service.account.MBRAccount;

import zenratro.view.OnLazyClickListener;

public class AccountImportKeystoreFragment extends BaseFragment<KeystoreImportBinding, AccountImportContract.Presenter<AccountImportContract.View2>>
        implements AccountImportContract.View2 {

    @Override
    protected void initIntent() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.wallet_account_import_keystore;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected void initViews(View view) {
        // Masks the keystore password as it is typed.
        mBind.keystorePasswordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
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
        // Parses the host activity's extras here rather than receiving them. If this yields null,
        // the presenter cancels the page.
        presenter.init(AccountCreateParams.toParams(getActivity().getIntent().getExtras()));
    }

    @Override
    public String getKeystore() {
        return mBind.keystoreInput.getEditText().getText().toString();
    }

    @Override
    public String getPassword() {
        return mBind.keystorePasswordInput.getEditText().getText().toString();
    }

    @Override
    public String getNickname() {
        // Returned untrimmed, unlike the nickname on the mnemonic page.
        return mBind.nicknameInput.getEditText().getText().toString();
    }

    @Override
    public void requestSecurityCheck() {
        PasswordDialog.show(getContext(), securityPass -> presenter.importKeystore(securityPass));
    }

    @Override
    public void setNickname(String nickname) {
        // An empty or null suggestion leaves the field as it is.
        if (TextUtils.isEmpty(nickname)) return;
        mBind.nicknameInput.getEditText().setText(nickname);
        // Places the cursor after the suggested name.
        mBind.nicknameInput.getEditText().setSelection(nickname.length());
    }

    @Override
    public void onCancel() {
        // Cancelling finishes the whole host activity, not just this fragment.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    @Override
    public void showKeystoreInvalid() {
        showMsg(R.string.wallet_account_keystore_invalid);
    }

    @Override
    public void showPasswordInvalid() {
        showMsg(R.string.wallet_account_keystore_password_invalid);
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
        // The error itself is not shown; every unclassified failure gets the same message.
        showMsg(R.string.wallet_account_import_failed);
    }

    @Override
    public void onImportSuccess(MBRAccount account) {
        // Navigation starts before the host activity finishes with RESULT_OK.
        AppNavigator.openAccountDetailOrMain((Context) getActivity(), account);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
