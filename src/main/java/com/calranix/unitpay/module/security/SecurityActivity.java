/*
 * Security settings menu with rows for the transaction password, the PIN code and fingerprint.
 * Each row click goes to the presenter, which calls back either to open the matching page through
 * AppNavigator or to show an error dialog. The errors cover a device without fingerprint support
 * and a missing transaction password. Rows are reached through the binding because isBinding
 * returns true.
 */
package com.calranix.unitpay.module.security;

import android.view.View;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.security.SecurityContract;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.binding.SecuritySettingBinding;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.dialog.AlertDialogFactory;

import zenratro.view.OnLazyClickListener;

public class SecurityActivity extends BaseActivity<SecuritySettingBinding, SecurityContract.Presenter>
        implements SecurityContract.View {

    @Override
    protected int getLayoutId() {
        return R.layout.security_activity;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_security);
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
        // Clicks go to the presenter rather than opening pages directly, so the presenter decides
        // between a show*Page callback and an error callback.
        mBind.itemPassword.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.navTxPassword();
            }
        });
        mBind.itemPinCode.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.navPinCode();
            }
        });
        mBind.itemTouchId.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.navTouchId();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void showTxPasswordPage() {
        AppNavigator.openSetPassword(this);
    }

    @Override
    public void showPinCodePage() {
        AppNavigator.openPinCode(this);
    }

    @Override
    public void showTouchIdPage() {
        AppNavigator.openTouchIdSet(this);
    }

    @Override
    public void showTouchIdNotSupported() {
        // Shown instead of the fingerprint page when the presenter finds the feature unsupported.
        AlertDialogFactory.INSTANCE.showError(this, R.string.fingerprint_not_supported);
    }

    @Override
    public void showNoTxPassword() {
        // Shown when the presenter finds no transaction password set.
        AlertDialogFactory.INSTANCE.showError(this, R.string.please_set_password_first);
    }
}
