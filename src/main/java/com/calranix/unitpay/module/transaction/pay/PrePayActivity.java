/*
 * Displays a pending merchant order and hands the payment off to the pay page, replying to a
 * waiting merchant app through the presenter. initIntent reads PayRequestParams from the extras
 * and initData hands them to the presenter, so initIntent has to run first. The presenter answers
 * through the show methods, navPayPage and the error callbacks. The pay page's OK result, the back
 * key and a bad order each lead to success, cancel or fail, but only when hasCaller() holds; a
 * scanned order gets no reply.
 */
package com.calranix.unitpay.module.transaction.pay;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsavex.smart.basic.widget.SmartButton;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.bean.intent.PayRequestParams;
import com.calranix.pay.contract.pay.PrePayContract;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;

import zenratro.imageloader.Art;
import zenratro.view.OnLazyClickListener;

/**
 * Shows a merchant's order (merchant, amount) before it is paid, and opens the payment page.
 * Started with the signed order JSON under "PAY_REQUEST_PARAMS" and the caller's name under "n":
 * by the scan of a merchant's payment code (name empty), or by a merchant app, which names the
 * local socket it listens on and gets "success", "fail" or "cancel" back there.
 */
public class PrePayActivity extends BaseActivity<ViewDataBinding, PrePayContract.Presenter>
        implements PrePayContract.View {
    /**
     * Passed to openPayForResult and checked in onActivityResult; results under any other request
     * code are ignored.
     */
    private static final int REQUEST_PAY = 1;

    /**
     * Null when the extras hold no order, which is why hasCaller checks it before reading the
     * caller name.
     */
    private PayRequestParams payRequestParams;
    private ImageView merchantImg;
    private TextView merchantName;
    private TextView amountText;
    private SmartButton payButton;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_prepay_activity;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_pay);
    }

    @Override
    protected void initIntent() {
        // Reads both the order and the caller name from the extras; the result waits here until
        // initData gives it to the presenter.
        payRequestParams = PayRequestParams.getPrePayParams(getIntent().getExtras());
    }

    @Override
    protected void initViews() {
        merchantImg = (ImageView) findViewById(R.id.prepay_merchant_img);
        merchantName = (TextView) findViewById(R.id.prepay_merchant_name);
        amountText = (TextView) findViewById(R.id.prepay_amount);
        payButton = (SmartButton) findViewById(R.id.prepay_btn);
    }

    @Override
    protected void initListeners() {
        payButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(android.view.View v) {
                // The presenter decides what follows; this view offers navPayPage, onPayDataError
                // and onNoAccount as its possible answers.
                presenter.pay();
            }
        });
    }

    @Override
    protected void initData() {
        // Uses the field set in initIntent, so it relies on that having run before.
        presenter.init(payRequestParams);
    }

    /**
     * A merchant app that started this page waits on its socket for the outcome.
     */
    private boolean hasCaller() {
        // An empty or null getN() makes this false, e.g. for a scanned code, so no success, fail
        // or cancel is sent to anyone.
        return payRequestParams != null && !TextUtils.isEmpty(payRequestParams.getN());
    }

    @Override
    protected void onBackEvent() {
        super.onBackEvent();
        // Going back without a caller sends nothing; with one, "cancel" goes out with an empty
        // message.
        if (hasCaller()) {
            presenter.cancel("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled payment leaves the order on screen, to pay it or go back.
        if (requestCode != REQUEST_PAY || resultCode != RESULT_OK) return;
        if (hasCaller()) {
            // The pay page's "result" extra is passed on; a missing Intent sends an empty string,
            // not null.
            presenter.success(data == null ? "" : data.getStringExtra("result"));
        }
        // The page closes after every paid order, whether or not a caller was told.
        finish();
    }

    @Override
    public void showMerchantName(String name) {
        merchantName.setText(name);
    }

    @Override
    public void showMerchantImg(String img) {
        // Null or empty skips the image loader and shows the default drawable straight away.
        if (TextUtils.isEmpty(img)) {
            merchantImg.setImageResource(R.drawable.img_default);
            return;
        }
        Art.loadImage(merchantImg, img);
    }

    @Override
    public void showPayAmount(String amount, String currency, int bitLen) {
        // Amount, a space, then the currency, e.g. "12.5" and "ETH" show as "12.5 ETH".
        amountText.setText(amount + ' ' + currency);
    }

    @Override
    public void navPayPage(PayRequestParams params) {
        // Uses REQUEST_PAY so onActivityResult can tell this reply from others.
        AppNavigator.openPayForResult(this, REQUEST_PAY, params);
    }

    @Override
    public void onMerchantDataError() {
        // No order came with the intent, so there is nobody to answer either.
        showMsg(R.string.pay_illegal_params);
        finish();
    }

    @Override
    public void onPayDataError() {
        showMsg(R.string.prepay_order_error);
        // Unlike onMerchantDataError an order was present, so a waiting caller is told "fail"
        // before the page closes.
        if (hasCaller()) {
            presenter.fail("");
        }
        finish();
    }

    @Override
    public void onNoAccount() {
        // Only a message; the page stays open with the order shown.
        showMsg(R.string.pay_error_wallet_account_null);
    }
}
