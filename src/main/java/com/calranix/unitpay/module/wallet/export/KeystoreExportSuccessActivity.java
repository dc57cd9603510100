/*
 * Shows an exported keystore and lets the user copy it. initData reads the "keystore" string extra
 * into a field and into the text view. The copy button copies that field and shows a success or
 * failure toast based on the boolean returned by ClipboardHelper.
 */
package com.calranix.unitpay.module.wallet.export;

import android.view.View;
import android.widget.Toast;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.EmptyContract;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.KeystoreBinding;
import com.calranix.unitpay.work.ClipboardHelper;

import zenratro.view.OnLazyClickListener;

/**
 * 导出keystore成功
 */
public class KeystoreExportSuccessActivity extends BaseActivity<KeystoreBinding, IPresenter> implements EmptyContract.View {
    /**
     * Set in initData. The copy button copies this field, not the text view's contents.
     */
    private String keystore;


    @Override
    protected String getPageTitle() {
        return getString(R.string.wallet_export_keystore);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_keystore_export_success_activity;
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

    }

    @Override
    protected void initListeners() {
        mBind.copyButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View view) {
                // The toast text is chosen from the boolean returned by copyToClipboard.
                if (ClipboardHelper.copyToClipboard(KeystoreExportSuccessActivity.this, keystore)) {
                    getToastPro().toastFast(getString(R.string.copy_success), Toast.LENGTH_SHORT);
                } else {
                    getToastPro().toastFast(getString(R.string.copy_fail), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // An absent extra leaves keystore null, and that null is what the copy button passes on.
        keystore = getIntent().getStringExtra("keystore");
        mBind.keystoreText.setText(keystore);
    }
}
