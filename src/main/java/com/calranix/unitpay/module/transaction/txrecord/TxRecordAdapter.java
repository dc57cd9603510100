/*
 * Fills list rows with MBRTransaction items through a proxy: getView inflates, styles and wires a
 * row once, and setData fills it for each item shown. The proxy keeps the binding and the current
 * transaction between those calls, which is how the click listener knows what to open. Payments
 * and plain transfers differ only in icon and name; amount, colour, counterparty and date follow
 * the same path.
 */
package com.calranix.unitpay.module.transaction.txrecord;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;

import com.jalsavex.smart.basic.base.IViewProxy;
import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseListAdapter;
import com.calranix.unitpay.base.CardStyler;
import com.calranix.unitpay.binding.TransactionItemBinding;
import com.calranix.unitpay.display.TransactionFormatter;
import com.calranix.unitpay.work.AppStrings;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.network.bean.MBRTransaction;

import zenratro.imageloader.Art;
import zenratro.utils.ResUtils;
import zenratro.utils.StringUtils;
import zenratro.view.OnLazyClickListener;

/**
 * Transaction rows of the records list, the search results and the balance detail pages. A tap
 * opens the transaction's detail.
 */
public class TxRecordAdapter extends BaseListAdapter<MBRTransaction> {

    public TxRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewProxy<MBRTransaction> getProxy() {
        // A new proxy on every call, since each one holds the binding and transaction of its own
        // row.
        return new TxRecordProxy();
    }

    private class TxRecordProxy implements IViewProxy<MBRTransaction> {

        /**
         * Set in getView; setData writes through it, so getView must run first.
         */
        private TransactionItemBinding binding;
        private MBRTransaction transaction;

        @Override
        public View getView() {
            // Inflated without a parent, so the layout params of the XML root are not applied.
            View view = LayoutInflater.from(mContext).inflate(R.layout.transaction_list_item, null, false);
            binding = DataBindingUtil.bind(view);
            CardStyler.applyLightCard(mContext, view);
            // The listener reads the field set in setData, so a recycled row opens the transaction
            // it shows now.
            view.setOnClickListener(new OnLazyClickListener() {
                @Override
                public void onLazyClick(View v) {
                    // Null until setData has run; a tap before that does nothing.
                    if (transaction != null) {
                        AppNavigator.openTxDetailByTransaction(mContext, transaction);
                    }
                }
            });
            return view;
        }

        /**
         * Payments show the merchant's image and name, other transactions a received or sent icon
         * and label. Amount colour and the from/to prefix follow isInput().
         */
        @Override
        public void setData(MBRTransaction data, int position, int row, Object extra) {
            transaction = data;
            AppStrings strings = AppStrings.getInstance();
            String name;
            if (data.isPayment()) {
                Art.loadImage(binding.iconImage, data.getMerchantImageUrl(), R.drawable.img_default);
                name = data.getMerchantName();
            } else {
                // Received transactions get the received icon and label, all others the sent ones.
                binding.iconImage.setImageResource(data.isInput() ? R.drawable.img_trans_recived : R.drawable.img_trans_sent);
                name = strings.getStringById(data.isInput() ? R.string.tx_received : R.string.tx_sent);
            }
            binding.nameText.setText(name);

            // The sign comes from TransactionFormatter while the colour is chosen here by isInput.
            binding.amountText.setText(TransactionFormatter.signedAmountText(data));
            binding.amountText.setTextColor(ResUtils.getColor(mContext, data.isInput() ? R.color.tx_received_color : R.color.tx_sent_color));

            // The counterparty address is shortened and then prefixed with tx_from for received or
            // tx_to for sent, with a space between.
            String address = MBRAccountant.shrinkEthAddress(TransactionFormatter.counterpartyAddress(data));
            String prefix = strings.getStringById(data.isInput() ? R.string.tx_from : R.string.tx_to);
            binding.opponentText.setText(prefix + " " + address);

            // A transaction without a date is not in a block yet.
            binding.dateText.setText(StringUtils.isEmpty(data.getDate()) ? strings.getStringById(R.string.tx_unconfirmed) : data.getDate());
        }
    }
}
