/*
 * Hosts the account address QR screen. launch packs the account and a new-account flag into the
 * intent, initIntent and initViews read the flag, and initData builds an AccountQrcodeFragment
 * from the account and its default transfer coin.
 */
package com.calranix.unitpay.module.wallet.qrcode;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.EmptyContract;
import com.calranix.unitpay.base.BaseFragmentActivity;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.core.worker.StringSet;
import com.calranix.wallet.network.bean.MBRBgCoin;

import zenratro.utils.LaunchUtils;

/**
 * @Describe 账户二维码Activity
 */
public class AccountQrcodeActivity extends BaseFragmentActivity<ViewDataBinding, EmptyContract.Presenter> implements EmptyContract.View {

    /**
     * Read from the "new" extra and false when it is absent; it decides the title and is passed on
     * to the fragment.
     */
    private boolean isNewAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_account_qrcode_activity;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.content;
    }

    @Override
    protected String getPageTitle() {
        return StringSet.inst().get(R.string.wallet_account_address_new);
    }

    @Override
    protected void initIntent() {
        isNewAccount = getIntent().getBooleanExtra("new", false);
    }

    @Override
    protected void initViews() {
        if (!isNewAccount) {
            // Existing accounts get a single-space title in place of the page title.
            setTitle(" ");
        }
    }

    @Override
    protected void initData() {
        MBRAccount account = (MBRAccount) getIntent().getSerializableExtra("account");
        // Without an account extra, no fragment is shown.
        if (account == null) {
            return;
        }
        MBRBgCoin bgCoin = account.getDefaultTransferCoin();
        AccountQrcodeFragment fragment = AccountQrcodeFragment.newInstance(account, bgCoin, isNewAccount);
        showFragment(fragment);
    }

    public static void launch(Context context, MBRAccount account, boolean isNewAccount) {
        Bundle args = new Bundle();
        // These keys must match the ones read in initIntent and initData.
        args.putSerializable("account", account);
        args.putBoolean("new", isNewAccount);
        LaunchUtils.launchActivity(context, AccountQrcodeActivity.class, args);
    }

    @Override
    protected void initListeners() {

    }
}
