/*
 * Screen for renaming an account. onCreate reads the "account" extra, creates the presenter and
 * initializes it with the account. The confirm button sends the raw input text to
 * presenter.rename, which reports back through onSuccess, onFailed or one of the onErrorBy
 * callbacks for an empty, unchanged, existing or too-long name. closeForResult ends the screen:
 * with RESULT_OK and the account in the "account" extra after a rename, otherwise with
 * RESULT_CANCELED and no data.
 */
package com.calranix.unitpay.module.wallet.manage;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;

import com.jalsavex.smart.basic.widget.SmartButton;
import com.jalsavex.smart.basic.widget.SmartInput;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.account.RenameContract;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.worker.StringSet;

public class RenameActivity extends BaseActivity<ViewDataBinding, RenameContract.Presenter> implements RenameContract.View {
    /**
     * Found in initViews. The confirm listener uses both fields, so initViews has to run before
     * initListeners.
     */
    private SmartInput nameInput;
    private SmartButton confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_account_cfg_rename_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MBRAccount wallet = (MBRAccount) getIntent().getSerializableExtra("account");
        // Runs after super.onCreate so that the presenter exists before init receives the account.
        obtainPresenter();
        presenter.init(wallet);
    }

    @Override
    protected String getPageTitle() {
        return StringSet.inst().get(R.string.wallet_account_rename_title);
    }

    @Override
    protected void initViews() {
        nameInput = (SmartInput) findViewById(R.id.si_name);
        confirmButton = (SmartButton) findViewById(R.id.sb_confirm);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initListeners() {
        confirmButton.setOnClickListener(v -> {
            // The text is passed untrimmed; validating the name is left to the presenter.
            String name = nameInput.getEditText().getText().toString();
            presenter.rename(name);
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onSuccess() {
        showMsg(R.string.wallet_account_rename_success);
    }

    @Override
    public void onFailed() {
        showMsg(R.string.wallet_account_rename_fail);
    }

    @Override
    public void onErrorByEmpty() {
        showMsg(R.string.wallet_account_rename_empty);
    }

    @Override
    public void onErrorBySame() {
        showMsg(R.string.wallet_account_rename_same);
    }

    @Override
    public void onErrorByExisted() {
        showMsg(R.string.wallet_account_rename_exist);
    }

    @Override
    public void onErrorByTooLong() {
        showMsg(R.string.wallet_account_rename_too_long);
    }

    @Override
    public void closeForResult(MBRAccount account, boolean rename) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        if (rename) {
            // Only this branch attaches the intent. A cancelled result carries no account, and
            // EditTokenListActivity reads data only on RESULT_OK.
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
