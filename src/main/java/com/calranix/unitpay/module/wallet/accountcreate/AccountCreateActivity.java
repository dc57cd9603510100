package com.calranix.unitpay.module.wallet.accountcreate;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.account.AccountCreateContract;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.base.CardStyler;
import com.calranix.unitpay.binding.CreateWalletBinding;
import com.calranix.unitpay.dialog.AlertDialog;
import com.calranix.unitpay.dialog.AlertDialogFactory;
import com.calranix.unitpay.module.security.PasswordDialog;
import com.calranix.unitpay.module.wallet.CoinNames;
import com.calranix.unitpay.module.wallet.backup.BackupParams;
import com.calranix.wallet.core.service.account.MBRAccount;

import zenratro.view.OnLazyClickListener;

/**
 * Creates an account on the chain in the params: the nickname is checked, the wallet password is
 * asked for, then the new account is offered a mnemonic backup. The caller gets RESULT_OK once an
 * account exists.
 */
public class AccountCreateActivity extends BaseActivity<CreateWalletBinding, AccountCreateContract.Presenter> implements AccountCreateContract.View {

    /**
     * Request code of the backup opened right after creation.
     */
    private static final int REQUEST_BACKUP = 1;

    private AccountCreateParams params;

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_account_create_activity;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected void initIntent() {
        // null when the extras lack the params; initData then closes the page.
        params = AccountCreateParams.toParams(getIntent().getExtras());
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.wallet_account_create_title);
    }

    @Override
    protected void initViews() {
        CardStyler.bindPrivacyLink(mBind.privacyPolicy.checkBox, mBind.privacyPolicy.text);
    }

    @Override
    protected void initListeners() {
        mBind.submitButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.checkInputs(mBind.privacyPolicy.checkBox.isChecked(), getNickname());
            }
        });
    }

    @Override
    protected void initData() {
        if (params == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Glide.with(mBind.coinIcon).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.img_default)).load(params.getCoinIcon()).into(mBind.coinIcon);
        mBind.coinDescView.setText(getString(R.string.wallet_create_desc, CoinNames.getCoinFullName(this, params.getChain()), params.getChain()));
        presenter.setChain(params.getChain());
        // Fills the nickname field with a free default name.
        presenter.init();
    }

    private String getNickname() {
        return mBind.nicknameInput.getEditText().getText().toString().trim();
    }

    @Override
    public void showName(String name) {
        mBind.nicknameInput.getEditText().setText(name);
        mBind.nicknameInput.getEditText().setSelection(name == null ? 0 : name.length());
    }

    @Override
    public void onInputsChecked() {
        // The nickname is read again when the password comes back, as the user typed it.
        PasswordDialog.show(this, password -> presenter.create(getNickname(), password));
    }

    @Override
    public void onCreated(MBRAccount account) {
        setResult(RESULT_OK);
        // A new account's words exist only on this device: offer to write them down now.
        AlertDialogFactory.INSTANCE.getInfoDialog(this,
                getString(R.string.wallet_account_create_success),
                getString(R.string.wallet_account_create_backup_hint),
                getString(R.string.wallet_account_create_backup_later),
                getString(R.string.wallet_account_create_backup_now),
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(AlertDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onRightClick(AlertDialog dialog) {
                        dialog.dismiss();
                        presenter.goBackup();
                    }
                }).show();
    }

    @Override
    public void naviBackup(MBRAccount account, String password) {
        AppNavigator.openBackupForResult(this, REQUEST_BACKUP, new BackupParams(account.getAccountId(), password));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whether or not the backup was finished, the account exists: the page is done.
        if (requestCode == REQUEST_BACKUP) {
            finish();
        }
    }

    @Override
    public void onErrorNickIsNull() {
        showMsg(R.string.wallet_account_nickname_empty);
    }

    @Override
    public void showNickNameInvalid() {
        showMsg(R.string.wallet_account_nickname_invalid);
    }

    @Override
    public void showNickNameTooLong() {
        showMsg(R.string.wallet_account_nickname_too_long);
    }

    @Override
    public void onErrorNickDuplicated() {
        showMsg(R.string.wallet_account_create_error_name_is_duplicate);
    }

    @Override
    public void onDisagree() {
        showMsg(R.string.privacy_policy_disagree_notification);
    }

    @Override
    public void onUserDuplicated() {
        showMsg(R.string.wallet_account_duplicated);
    }

    @Override
    public void onUserFull() {
        showMsg(R.string.wallet_account_too_many);
    }

    @Override
    public void showPasswordInvalid() {
        showMsg(R.string.pass_fail);
    }

    @Override
    public void onCreateError() {
        showMsg(R.string.wallet_account_create_error);
    }
}
