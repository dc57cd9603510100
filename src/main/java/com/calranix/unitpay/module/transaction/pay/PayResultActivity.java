/*
 * Shows the outcome of a finished payment: the amount with its ticker and a back label naming the
 * merchant. initIntent parses the params from the intent extras, initData passes them to the
 * presenter, and the presenter calls back with the values to show. The back label and merchant
 * link forward taps to the presenter, which answers with close or openMerchantDes.
 */
package com.calranix.unitpay.module.transaction.pay;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.bean.intent.PayResultPageParams;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.PayResultBinding;

import zenratro.view.OnLazyClickListener;

public class PayResultActivity
        extends BaseActivity<PayResultBinding, ResultPageContract.ResultPagePresenter>
        implements ResultPageContract.ResultPageView {
    private PayResultPageParams resultParams;

    @Override
    public boolean initPage() {
        return false;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_pay);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_result_activity;
    }

    @Override
    public boolean isBinding() {
        return true;
    }

    @Override
    protected boolean isShowHomeAsUp() {
        return false;
    }

    @Override
    protected void initIntent() {
        resultParams = PayResultPageParams.toParams(getIntent().getExtras());
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        mBind.backTv.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.back();
            }
        });
        mBind.merchantAccess.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.onMerchantDesClick();
            }
        });
    }

    @Override
    protected void initData() {
        presenter.init(resultParams);
    }

    @Override
    public void showMerchantName(String name) {
        // When the pay params' n value equals the empty string, the merchant name is left out of
        // the back label; a null n still uses the name. resultParams must already be parsed, which
        // initIntent does.
        String mName = "".equals(resultParams.getPayParams().getN()) ? "" : name;
        mBind.backTv.setText(getString(R.string.pay_result_back, mName));
    }

    @Override
    public void showPayAccount(String name) {
    }

    @Override
    public void showPayAmount(String amount, String ticker, int scale) {
        mBind.amountTv.setText(amount + ' ' + ticker);
    }

    @Override
    public void openMerchantDes(String scheme) {
        // Any failure while parsing the URI or starting the viewer, such as no app handling it, is
        // swallowed, and the page stays as it is.
        try {
            Uri uri = Uri.parse(scheme);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void close() {
        finish();
    }
}
