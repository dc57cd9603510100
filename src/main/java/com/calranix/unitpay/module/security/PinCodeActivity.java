/*
 * Settings screen for turning a PIN code on or off and for opening the page that sets it. Switch
 * changes and taps on the set item go to the presenter. The view methods let the presenter show
 * the switch state, ask for a password before enabling or disabling, open the set page for a
 * result, and report success. A cancelled password check sets the switch back to the state it had
 * before the change.
 */
package com.calranix.unitpay.module.security;

import android.content.Intent;
import android.view.View;

import com.jalsavex.smart.basic.widget.SmartSettingSwitch;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.security.PinCodeContract;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.PinCodeSettingBinding;

import zenratro.view.OnLazyClickListener;

public class PinCodeActivity extends BaseActivity<PinCodeSettingBinding, PinCodeContract.Presenter> implements PinCodeContract.View {

    /**
     * Identifies the PIN set page's result in onActivityResult.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.pincode_activity;
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_pinCode);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        mBind.switchEnable.setListener(new SmartSettingSwitch.ISwitchListener() {
            @Override
            public void onChecked(boolean isChecked) {
                // Passes the switch's new checked state to the presenter.
                presenter.onPinCodeCheck(isChecked);
            }
        });

        mBind.itemPinCodeSet.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.navPinCodeSet();
            }
        });
    }

    @Override
    protected void initData() {
        presenter.init();
    }

    @Override
    public void showPinCodeSwitch(boolean enable) {
        mBind.switchEnable.setChecked(enable);
    }

    @Override
    public void showPinCodeSetPage() {
        AppNavigator.openPinCodeSetForResult(PinCodeActivity.this, REQUEST_CODE);
    }

    @Override
    public void showPasswordVerify2EnablePinCode() {
        // Confirming only triggers presenter.enablePinCode, and the password argument is not
        // passed on; cancelling sets the switch back to off.
        PasswordDialog.show(PinCodeActivity.this,
                password -> presenter.enablePinCode(), () -> showPinCodeSwitch(false));
    }

    @Override
    public void showPasswordVerify2DisablePinCode() {
        // Mirror of the enable case: confirming triggers presenter.disablePinCode, and cancelling
        // sets the switch back to on.
        PasswordDialog.show(PinCodeActivity.this,
                password -> presenter.disablePinCode(), () -> showPinCodeSwitch(true));
    }

    @Override
    public void onPinCodeEnabledSuccess() {
        showMsg(R.string.pinCode_enabled);
    }

    @Override
    public void onPinCodeDisabledSuccess() {
        showMsg(R.string.pinCode_disabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the set page reaches the presenter; any other result does
        // nothing here.
        if (REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            presenter.onPinCodeSetSuccess();
        }
    }
}
