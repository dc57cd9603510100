/*
 * Screen where the user types a keystore password and confirms the export. The account parameters
 * are parsed from the launching Intent in initIntent and handed to the presenter in initData, so
 * initData depends on initIntent having run first. A confirm tap goes to presenter.exportKeystore.
 * The presenter answers through the View2 methods: it reads the typed password, may collect the
 * wallet password through PasswordDialog, shows errors, opens the success screen with the keystore
 * text, or closes the screen with a result.
 */
package com.calranix.unitpay.module.wallet.export;

import android.view.View;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.KeystorePasswordBinding;
import com.calranix.unitpay.module.security.PasswordDialog;

import zenratro.view.OnLazyClickListener;

/**
 * 导出keystore
 */
public class KeystoreExportActivity extends BaseActivity<KeystorePasswordBinding, KeystoreExportContract.Presenter> implements KeystoreExportContract.View2 {
    /**
     * Parsed from the Intent extras. The presenter keeps it only if it has an account id;
     * otherwise it closes the screen with RESULT_CANCELED.
     */
    private KeystoreExportParams params;

    @Override
    protected String getPageTitle() {
        return getString(R.string.wallet_account_cfg_menu_export_keystore);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_account_export_keystore_activity;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected boolean isBinding() {
        return true;
    }

    @Override
    protected void initIntent() {
        params = KeystoreExportParams.toParams(getIntent().getExtras());
    }


    @Override
    protected void initListeners() {
        mBind.confirmButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View view) {
                presenter.exportKeystore();
            }
        });
    }

    @Override
    protected void initData() {
        presenter.setParams(params);
    }

    @Override
    public String getInputPassword() {
        return mBind.keystorePasswordInput.getContent();
    }

    @Override
    public void showPasswordVerify() {
        // The wallet password entered in the dialog goes to exportWithPassword, which pairs it
        // with the keystore password typed on this screen.
        PasswordDialog.show(this, password -> presenter.exportWithPassword(password));
    }

    @Override
    public void showPasswordInvalid() {
        showMsg(R.string.wallet_account_keystore_password_invalid);
    }

    @Override
    public void showExportError() {
        showMsg(R.string.wallet_account_keystore_export_error);
    }

    @Override
    public void showKeystore(String keystore) {
        // The keystore text is handed to the success screen. This activity is not finished here.
        AppNavigator.openKeystoreExportSuccess(this, keystore);
    }

    @Override
    public void finishWithResult(boolean result) {
        // The presenter calls this with false when the params are null or have no account id, so
        // the caller sees RESULT_CANCELED.
        if (result) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

}
