/*
 * Fingerprint settings screen with three switches: one turns fingerprint on or off, one uses it to
 * unlock the app, and one uses it for payment verification. Switch changes go to the presenter,
 * which answers through the show* and enable* setters to keep the switches in sync, and through
 * messages or error dialogs when the device cannot use fingerprints. Turning fingerprint on asks
 * for confirmation in a FingerprintDialog, and turning it off asks for the password in a
 * PasswordDialog. Cancelling either one puts the main switch back where it was.
 */
package com.calranix.unitpay.module.security;

import android.databinding.ViewDataBinding;

import com.jalsavex.smart.basic.widget.SmartSettingSwitch;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.security.TouchIdSetContract;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.dialog.AlertDialogFactory;

import zenratro.utils.ResUtils;

public class TouchIdSetActivity extends BaseActivity<ViewDataBinding, TouchIdSetContract.Presenter>
        implements TouchIdSetContract.View {

    private SmartSettingSwitch enableSwitch,
            unlockAppSwitch,
            paymentVerifySwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.touchid_set_activity;
    }

    @Override
    protected String getPageTitle() {
        return ResUtils.getString(this, R.string.title_touchId_set);
    }

    @Override
    protected void initIntent() {

    }


    @Override
    protected void initViews() {
        enableSwitch = findViewById(R.id.switch_enable);
        unlockAppSwitch = findViewById(R.id.switch_unlock_app);
        paymentVerifySwitch = findViewById(R.id.switch_paymentVerify);
    }


    @Override
    protected void initListeners() {
        enableSwitch.setListener(new SmartSettingSwitch.ISwitchListener() {
            @Override
            public void onChecked(boolean checked) {
                // The no-argument calls start the change; the password-taking overloads are called
                // only from the verify dialogs below.
                if (checked) {
                    presenter.enableTouchId();
                } else {
                    presenter.disableTouchId();
                }
            }
        });
        unlockAppSwitch.setListener(new SmartSettingSwitch.ISwitchListener() {
            @Override
            public void onChecked(boolean on) {
                presenter.apply2UnlockApp(on);
            }
        });

        paymentVerifySwitch.setListener(new SmartSettingSwitch.ISwitchListener() {
            @Override
            public void onChecked(boolean on) {
                presenter.apply2PaymentVerify(on);
            }
        });
    }

    @Override
    public void onLowAndroidVersion() {
        AlertDialogFactory.INSTANCE.showError(this, R.string.fingerprint_version_not_supported);
    }

    @Override
    public void onNoHardWear() {
        AlertDialogFactory.INSTANCE.showError(this, R.string.fingerprint_no_hardwear);
    }

    @Override
    public void onKeyguardOff() {
        AlertDialogFactory.INSTANCE.showError(this, R.string.fingerprint_keyguard_off);
    }

    @Override
    public void onNoFingerprint() {
        AlertDialogFactory.INSTANCE.showError(this, R.string.fingerprint_no_fingerprint);
    }

    @Override
    public void showPasswordVerify2EnableTouchId() {
        // Cancelling resets the switch to off, undoing the user's attempt to turn it on.
        FingerprintDialog.showVerify(getSupportFragmentManager(), (password) -> presenter.enableTouchId(password),
                () -> showTouchIdEnable(false));
    }

    @Override
    public void showPasswordVerify2DisableTouchId() {
        // Cancelling resets the switch to on; if a PasswordDialog is already open, show ignores
        // this call and neither callback is attached.
        PasswordDialog.show(this, (password) -> presenter.disableTouchId(password),
                () -> showTouchIdEnable(true));
    }


    @Override
    protected void initData() {
        presenter.init();
    }

    @Override
    public void showTouchIdEnable(boolean enable) {
        enableSwitch.setChecked(enable);
    }

    @Override
    public void showUnlockApp(boolean unlockApp) {
        unlockAppSwitch.setChecked(unlockApp);
    }

    @Override
    public void showPaymentVerify(boolean payVerify) {
        paymentVerifySwitch.setChecked(payVerify);
    }

    @Override
    public void enableUnlockAppSwitch(boolean enable) {
        // The two dependent switches are enabled or disabled by the presenter, so their settings
        // can be locked while fingerprint is off.
        unlockAppSwitch.setEnabled(enable);
    }

    @Override
    public void enablePayVerifySwitch(boolean enable) {
        paymentVerifySwitch.setEnabled(enable);
    }

    @Override
    public void onTouchIdEnabled() {
        showMsg(R.string.fingerprint_enabled);
    }

    @Override
    public void onTouchIdDisabled() {
        showMsg(R.string.fingerprint_disabled);
    }

    @Override
    public void onApply2Lock() {
        showMsg(R.string.fingerprint_apply2lock);
    }

    @Override
    public void onUnapply2Lock() {
        showMsg(R.string.fingerprint_unapply2lock);
    }

    @Override
    public void onApply2Pay() {
        showMsg(R.string.fingerprint_apply2pay);
    }

    @Override
    public void onUnApply2Pay() {
        showMsg(R.string.fingerprint_unapply2pay);
    }
}
