package com.calranix.unitpay.module.address;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import com.jalsavex.smart.basic.widget.SmartButton;
import com.jalsavex.smart.basic.widget.SmartInput;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.bean.intent.AddressAddResult;
import com.calranix.pay.contract.address.AddressAddContract;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.work.ScanHelper;

import zenratro.view.OnLazyClickListener;

/**
 * Adds one entry to the address book: a nick name and an address, typed or scanned. The book
 * checks the entry; a saved one is returned to the caller as an AddressAddResult.
 */
public class AddressAddActivity extends BaseActivity<ViewDataBinding, AddressAddContract.Presenter>
        implements AddressAddContract.View {

    private SmartInput nickInput;
    private SmartInput addressInput;
    private ImageView scanButton;
    private SmartButton confirmButton;
    private ScanHelper scanHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.address_add_activity;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.address_add_title);
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initViews() {
        nickInput = (SmartInput) findViewById(R.id.address_nick_input);
        addressInput = (SmartInput) findViewById(R.id.address_input);
        scanButton = (ImageView) findViewById(R.id.address_scan);
        confirmButton = (SmartButton) findViewById(R.id.confirm_btn);
        scanHelper = new ScanHelper();
    }

    @Override
    protected void initListeners() {
        scanButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.scan();
            }
        });
        confirmButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.add(nickInput.getContent(), addressInput.getContent());
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        scanHelper.handleScanResult(requestCode, resultCode, data);
    }

    @Override
    public void onScan() {
        scanHelper.startScan(this, address -> presenter.scanResult(address), null);
    }

    @Override
    public void showAddress(String address) {
        addressInput.setContent(address);
    }

    @Override
    public void onErrorNickDuplicate() {
        showMsg(R.string.address_error_nick_duplicate);
    }

    @Override
    public void onErrorNickNull() {
        showMsg(R.string.address_error_nick_null);
    }

    @Override
    public void onErrorAddressDuplicate() {
        showMsg(R.string.address_error_address_duplicate);
    }

    @Override
    public void onErrorAddressNull() {
        showMsg(R.string.address_error_address_null);
    }

    @Override
    public void onErrorAddressInvalid() {
        showMsg(R.string.address_error_address_invalid);
    }

    @Override
    public void onFail() {
        showMsg(R.string.address_add_fail);
    }

    @Override
    public void onSuccess(AddressAddResult result) {
        showMsg(R.string.address_add_success);
        Intent intent = new Intent();
        intent.putExtras(AddressAddResult.getBundle(result));
        setResult(RESULT_OK, intent);
        finish();
    }
}
