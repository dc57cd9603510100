/*
 * Shows the details of one wallet transaction. onCreate reads the transaction, a notification id,
 * a transaction id and a type from the launching intent and passes them to the presenter. The
 * presenter calls back the show methods to fill in the amount, sender list, receiver, merchant,
 * detail and order cards. Each of these show methods uses the view fields assigned in initViews,
 * so initViews must run before them. Status codes are turned into text in two places, which decide
 * what the status, fee and block fields display.
 */
package com.calranix.unitpay.module.transaction.txrecord;

import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.base.CardStyler;
import com.calranix.unitpay.display.TransactionFormatter;
import com.calranix.unitpay.work.AppStrings;
import com.calranix.wallet.network.bean.MBRTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view side of the transaction detail contract, with one view field for each piece of
 * displayed data.
 */
public class TxDetailActivity extends BaseActivity<ViewDataBinding, TxRecordContract.TxDetailPresenter> implements TxRecordContract.TxDetailView {

    private ImageView coinImage;
    private TextView simpleAmount;
    /**
     * Sender card; its address rows are drawn by fromAdapter inside fromAddressList, and no code
     * here changes this card's visibility.
     */
    private View fromLayout;
    private FromListAdapter fromAdapter;
    private RecyclerView fromAddressList;

    /**
     * Receiver card, made visible only by showReceiver.
     */
    private View toLayout;
    private TextView toName;
    private TextView toAddress;

    /**
     * Merchant card, made visible only by showBillDetail.
     */
    private View merchantLayout;
    private ImageView merchantImage;
    private TextView merchantName;
    private TextView merchantAddress;

    /**
     * Detail card holding status, time, fee, memo, transaction id and block, made visible by
     * showDetail.
     */
    private View detailLayout;
    private TextView status;
    private TextView time;
    private TextView gas;
    private TextView memo;
    private TextView txId;
    private TextView block;

    /**
     * Order-number card, made visible by showBillInfo.
     */
    private View orderLayout;
    private TextView merchantOrder;
    private TextView appOrder;
    private TextView unitpayOrder;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        //交易的信息
        String notificationId = getIntent().getStringExtra("notificationId");
        // If the type extra is missing it becomes -1, and a missing transaction extra arrives as
        // null; the presenter gets all four values and decides how to load the data.
        String intentTxId = getIntent().getStringExtra("txId");
        int type = getIntent().getIntExtra("type", -1);
        MBRTransaction intentTx = (MBRTransaction) getIntent().getSerializableExtra("transaction");
        presenter.loadTransaction(intentTx, notificationId, intentTxId, type);
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.transaction_detail_activity;
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected void initViews() {

        block = findViewById(R.id.tv_block);
        coinImage = findViewById(R.id.iv_coin);

        fromAddressList = findViewById(R.id.from_address);

        gas = findViewById(R.id.tv_gas);
        memo = findViewById(R.id.tv_memo);

        merchantImage = findViewById(R.id.iv_merchant);
        merchantName = findViewById(R.id.tv_merchant_name);
        merchantAddress = findViewById(R.id.tv_merchant_address);

        merchantOrder = findViewById(R.id.tv_merchant_order);
        unitpayOrder = findViewById(R.id.tv_unitpay_order);

        simpleAmount = findViewById(R.id.tv_simple);
        status = findViewById(R.id.tv_status);
        time = findViewById(R.id.tv_time);

        toAddress = findViewById(R.id.tv_to_address);
        toName = findViewById(R.id.tv_to_name);

        appOrder = findViewById(R.id.tv_app_order);

        txId = findViewById(R.id.tv_tx_id);

        fromLayout = findViewById(R.id.fl_from);
        toLayout = findViewById(R.id.fl_to);
        merchantLayout = findViewById(R.id.fl_merchant);
        orderLayout = findViewById(R.id.fl_order);
        detailLayout = findViewById(R.id.fl_detail);

        // Gives all five cards the same light card style, whether or not they are shown later.
        CardStyler.applyLightCard(this, fromLayout);
        CardStyler.applyLightCard(this, toLayout);
        CardStyler.applyLightCard(this, merchantLayout);
        CardStyler.applyLightCard(this, orderLayout);
        CardStyler.applyLightCard(this, detailLayout);
        // The app order label is filled once here, with the app name taken from the basic module's
        // resources inserted into the tx_detail_pay_order format.
        appOrder.setText(AppStrings.getInstance().getFormattedString(
                R.string.tx_detail_pay_order,
                AppStrings.getInstance().getStringById(com.jalsavex.smart.basic.R.string.app_name)));

        // Lays the sender addresses out top to bottom, in the order the adapter receives them.
        fromAddressList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        fromAdapter = new FromListAdapter();
        fromAddressList.setAdapter(fromAdapter);


    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void showIcon(String coinIcon) {
        RequestOptions options = RequestOptions.placeholderOf(R.drawable.img_default);
        Glide.with(this).applyDefaultRequestOptions(options).load(coinIcon)
                .into(coinImage);

    }

    @Override
    public void showSender(final String fromName, String fromAddress, List<String> fromAddressHistory) {
        // A lone address takes the place of a missing or empty history. For example, address "a"
        // with an empty history shows the list ["a"], while a non-empty history is shown as given
        // and the single address is ignored.
        if (fromAddress != null && (fromAddressHistory == null || fromAddressHistory.size() == 0)) {
            fromAddressHistory = new ArrayList<>();

            fromAddressHistory.add(fromAddress);
        }
        // When both the history and the address are null, the adapter keeps whatever items it had.
        if (fromAddressHistory != null) {
            fromAdapter.setItems(fromAddressHistory);
        }
    }

    @Override
    public void showReceiver(String toName, String toAddress) {
        toLayout.setVisibility(View.VISIBLE);
        // An empty name hides its row, but the text is still set on the next line.
        if (TextUtils.isEmpty(toName)) {
            this.toName.setVisibility(View.GONE);
        }
        this.toName.setText(toName);
        this.toAddress.setText(toAddress);
    }

    @Override
    public void showDetail(MBRTransaction tx) {
        detailLayout.setVisibility(View.VISIBLE);
        status.setText(getStatusText(tx));
        time.setText(tx.getDate());
        // The fee, with " ETH" added, is shown only when getStatusOr returns it unchanged.
        // Otherwise the pending or failed status text takes its place.
        gas.setText(getStatusOr(tx, getFeeText(tx)));
        memo.setText(tx.getMemo());

        txId.setText(tx.getTxId());
        // The block id follows the same rule as the fee.
        block.setText(getStatusOr(tx, tx.getBlockId()));
    }

    @Override
    public void showBillInfo(MBRTransaction tx) {
        orderLayout.setVisibility(View.VISIBLE);
        merchantOrder.setText(tx.getMerchantOrderNo());
        unitpayOrder.setText(tx.getDalleTraOrderNo());
    }

    @Override
    public void showBillDetail(MBRTransaction tx) {

        merchantLayout.setVisibility(View.VISIBLE);
        // The merchant image is loaded only for a non-empty URL, with img_default shown while it
        // loads. With no URL, the image view's visibility is left as the layout sets it.
        if (!TextUtils.isEmpty(tx.getMerchantImageUrl())) {
            merchantImage.setVisibility(View.VISIBLE);
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.img_default);
            Glide.with(this).applyDefaultRequestOptions(options).load(tx.getMerchantImageUrl()).into(merchantImage);

        }
        if (TextUtils.isEmpty(tx.getMerchantName())) {
            merchantName.setVisibility(View.GONE);
        }
        merchantName.setText(tx.getMerchantName());
        // The merchant address row shows the transaction's destination address.
        merchantAddress.setText(tx.getAddressTo());

    }

    @Override
    public void showAmount(MBRTransaction transaction) {
        simpleAmount.setText(TransactionFormatter.signedAmountText(transaction));
        // Incoming transactions get the received color and all others get the sent color, while
        // the amount text comes from the formatter.
        if (transaction.isInput()) {
            simpleAmount.setTextColor(getResources().getColor(R.color.tx_received_color));
        } else {
            simpleAmount.setTextColor(getResources().getColor(R.color.tx_sent_color));
        }

    }

    @Override
    public void showLoadError() {
        getToastPro().toastFast(AppStrings.getInstance().getStringById(R.string.tx_detail_load_error), Toast.LENGTH_SHORT);
    }

    protected String getStatusText(MBRTransaction tx) {
        // Stays unknown for a null transaction, a null status, or a code that matches no case,
        // such as "9".
        int stringId = R.string.tx_status_unknown;
        if (tx != null) {
            String status = tx.getStatus();
            if (status != null) {
                switch (status) {
                    case "-1":
                    case "0":
                    case "4":
                    case "5":
                    case "2":
                        stringId = R.string.tx_status_mining;
                        break;
                    // Only "3" and "6" map to the confirmed text. getStatusOr has no case for
                    // these codes, so confirmed transactions show their real fee and block.
                    case "3":
                    case "6":
                        stringId = R.string.tx_status_confirmed_deep;
                        break;
                    case "1":
                    case "7":
                        stringId = R.string.tx_status_failed;
                        break;
                }
            }
        }

        return AppStrings.getInstance().getStringById(stringId);
    }

    // Pending and failed transactions show their status text instead of the given value.
    private String getStatusOr(MBRTransaction tx, String str) {
        if (tx != null && tx.getStatus() != null) {
            // Zero means no replacement, because Android resource ids are never 0.
            int statusId = 0;
            String status = tx.getStatus();
            switch (status) {
                case "-1":
                case "0":
                case "4":
                case "5":
                case "2":
                    statusId = R.string.tx_status_mining;
                    break;
                case "1":
                case "7":
                    statusId = R.string.tx_status_failed;
                    break;
            }
            // For example, status "2" returns the mining text, while "3" or an unlisted code falls
            // through and returns str unchanged.
            if (statusId != 0) {
                return AppStrings.getInstance().getStringById(statusId);
            }
        }

        return str;
    }

    private String getFeeText(MBRTransaction tx) {
        String feeText = TransactionFormatter.feeText(tx);
        // Returns an empty string instead of a bare " ETH" when the formatter gives null or empty
        // text.
        if (TextUtils.isEmpty(feeText)) {
            return "";
        } else {
            return feeText + " ETH";
        }
    }
}
