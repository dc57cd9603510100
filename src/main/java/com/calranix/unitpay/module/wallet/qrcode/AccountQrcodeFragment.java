/*
 * Shows one account's address and coin through data binding and handles its single button. For a
 * new account the button reads OK and closes the host activity; otherwise it asks the presenter to
 * copy the displayed address. Arguments set in newInstance are read back in initIntent.
 */
package com.calranix.unitpay.module.wallet.qrcode;

import android.os.Bundle;
import android.view.View;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.account.AccountQrcodeContract;
import com.calranix.unitpay.binding.AccountQrcodeBinding;
import com.calranix.unitpay.base.BaseFragment;
import com.calranix.unitpay.work.AppStrings;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

/**
 * @Describe 钱包账户二维码fragment
 */
public class AccountQrcodeFragment extends BaseFragment<AccountQrcodeBinding, AccountQrcodeContract.Presenter> implements View.OnClickListener, AccountQrcodeContract.View {
    private MBRAccount account;
    private MBRBgCoin coin;
    private boolean isNewAccount;

    public AccountQrcodeFragment() {
    }

    /**
     * The bundle keys match those read in initIntent, and both objects travel as Serializable.
     */
    public static final AccountQrcodeFragment newInstance(MBRAccount account, MBRBgCoin coin, boolean isNewAccount) {
        AccountQrcodeFragment fragment = new AccountQrcodeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account", account);
        bundle.putSerializable("coin", coin);
        bundle.putBoolean("new", isNewAccount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAddressCopied(String address) {
        // Called back with the copied address, which is placed into the shown message.
        showMsg(getString(R.string.wallet_account_address_copied, address));
    }

    @Override
    protected void initIntent() {
        Bundle bundle = getArguments();
        account = (MBRAccount) bundle.getSerializable("account");
        coin = (MBRBgCoin) bundle.getSerializable("coin");
        isNewAccount = bundle.getBoolean("new");
    }

    @Override
    protected void initViews(View view) {
        // Only the label changes here; the click behaviour for new accounts lives in onClick.
        if (isNewAccount) {
            mBind.copyButton.setText(AppStrings.getInstance().getStringById(R.string.dialog_ok));
        }
    }

    @Override
    protected void initListeners() {
        mBind.setClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.wallet_account_qrcode;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (mBind.copyButton == v) {
            if (isNewAccount) {
                getActivity().finish();
            } else {
                // Copies the text the binding placed in the address view, not a field of account.
                presenter.copyAddress(mBind.addressText.getText().toString());
            }
            return;
        }
    }

    @Override
    protected void initData() {
        // The layout's bindings fill in the address and coin views from these two values.
        mBind.setAccount(account);
        mBind.setBgCoin(coin);
    }
}
