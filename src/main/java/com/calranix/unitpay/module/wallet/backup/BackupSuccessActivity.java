/*
 * Static confirmation page opened after a verified backup; it reads no intent, sets up no views,
 * loads no data, and its back button just finishes it.
 */
package com.calranix.unitpay.module.wallet.backup;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.BackupHeaderBinding;

public class BackupSuccessActivity extends BaseActivity<BackupHeaderBinding, IPresenter> {

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_account_backup_success_activity;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // Closes only this page; the verification screen has already finished itself in its
        // closeForResult.
        mBind.backButton.setOnClickListener(v-> finish());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.wallet_account_backup_title);
    }
}
