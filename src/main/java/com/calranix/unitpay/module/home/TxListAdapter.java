/*
 * Adapts a list of wallet transactions to a RecyclerView. Each row is inflated from one layout and
 * scaled and styled as a light card when it is created. It is then bound through data binding to
 * show an icon, title, signed amount, counterparty and date, plus a tap that opens the transaction
 * detail. The list is kept by reference and setTransactions does not notify the adapter, so
 * callers must request a refresh after setting it.
 */
package com.calranix.unitpay.module.home;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.CardStyler;
import com.calranix.unitpay.binding.TransactionItemBinding;
import com.calranix.unitpay.display.TransactionFormatter;
import com.calranix.unitpay.work.AppStrings;
import com.calranix.wallet.core.service.MBRAccountant;
import com.calranix.wallet.network.bean.MBRTransaction;

import java.util.List;

import zenratro.imageloader.Art;
import zenratro.uiutils.UiScale;
import zenratro.utils.ResUtils;
import zenratro.utils.StringUtils;
import zenratro.view.OnLazyClickListener;

public class TxListAdapter extends RecyclerView.Adapter {

    /**
     * Null until setTransactions is called; getItemCount treats null as an empty list.
     */
    private List<MBRTransaction> transactions;

    public void setTransactions(List<MBRTransaction> transactions) {
        this.transactions = transactions;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a TxViewHolder.
        bindViewHolder((TxViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTxViewHolder(parent, viewType);
    }

    public TxViewHolder createTxViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_list_item, parent, false);
        // Scaling and card styling happen once per created view, so recycled rows are not restyled
        // on bind.
        UiScale.getInstance(parent.getContext()).scaleView(view);
        CardStyler.applyLightCard(parent.getContext(), view);
        TxViewHolder viewHolder = new TxViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(TxViewHolder holder, int position) {
        // The position is bounded by getItemCount, so the list must not shrink without the adapter
        // being notified.
        MBRTransaction mbrTransaction = transactions.get(position);
        holder.bind(mbrTransaction);
    }

    @Override
    public int getItemCount() {
        if (transactions == null) return 0;
        return transactions.size();
    }

    class TxViewHolder extends RecyclerView.ViewHolder {
        TransactionItemBinding binding;

        public TxViewHolder(View itemView) {
            super(itemView);
            // Attaches the generated TransactionItemBinding to the inflated row, so the row layout
            // must be a data binding layout.
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(final MBRTransaction transaction) {
            final Context context = binding.getRoot().getContext();
            ImageView iconView = binding.iconImage;
            String name;
            // Payments show the merchant image and name; transfers show a fixed received or sent
            // icon and label, chosen by isInput.
            if (transaction.isPayment()) {
                // Pay
                Art.loadImage(iconView, transaction.getMerchantImageUrl(), R.drawable.img_default);
                name = transaction.getMerchantName();
            } else {
                int size = iconView.getLayoutParams().width;
                if (transaction.isInput()) {
                    iconView.setImageResource(R.drawable.img_trans_recived);
                } else {
                    iconView.setImageResource(R.drawable.img_trans_sent);
                }
                name = transaction.isInput() ? AppStrings.getInstance().getStringById(R.string.tx_received) : AppStrings.getInstance().getStringById(R.string.tx_sent);
            }
            TextView amountView = binding.amountText;
            amountView.setText(TransactionFormatter.signedAmountText(transaction));
            // The color follows isInput alone, so a payment gets the sent color unless it is also
            // an input.
            amountView.setTextColor(transaction.isInput() ? ResUtils.getColor(context, R.color.tx_received_color) : ResUtils.getColor(context, R.color.tx_sent_color));

            TextView nameView = binding.nameText;
            nameView.setText(name);

            TextView opponentView = binding.opponentText;
            // The counterparty address is shortened, then prefixed with the localized from or to
            // word depending on direction.
            String text = MBRAccountant.shrinkEthAddress(TransactionFormatter.counterpartyAddress(transaction));
            String opponent = (transaction.isInput()) ? AppStrings.getInstance().getStringById(R.string.tx_from) + " " + text : AppStrings.getInstance().getStringById(R.string.tx_to) + " " + text;
            opponentView.setText(opponent);

            TextView dateView = binding.dateText;
            // An empty date is shown as the unconfirmed label.
            String transDate = StringUtils.isEmpty(transaction.getDate()) ? AppStrings.getInstance().getStringById(R.string.tx_unconfirmed) : transaction.getDate();
            dateView.setText(transDate);
            // A new listener is set on every bind and captures this row's transaction, so a
            // recycled row opens the transaction it currently shows.
            binding.getRoot().setOnClickListener(new OnLazyClickListener() {
                @Override
                public void onLazyClick(View v) {
                    AppNavigator.openTxDetailByTransaction(context, transaction);
                }
            });
        }
    }

}
