/*
 * A RecyclerView adapter that shows transactions still waiting for confirmations as cards. Each
 * card shows the direction, the amount, a confirmed/required count and a bar whose width grows
 * with confirmations, and tapping it opens the detail page. The item list is held by reference, so
 * its owner can change it in place and then call notifyDataSetChanged.
 */
package com.calranix.unitpay.module.home;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.binding.ProgressItemBinding;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.CardStyler;
import com.calranix.unitpay.display.TransactionFormatter;
import com.calranix.unitpay.work.AppStrings;
import com.calranix.wallet.network.bean.MBRTransaction;

import java.util.List;

import zenratro.imageloader.Art;
import zenratro.uiutils.UiScale;
import zenratro.utils.ResUtils;
import zenratro.view.OnLazyClickListener;

public class NewTxListAdapter extends RecyclerView.Adapter {


    private List<MBRTransaction> items;


    public static NewTxListAdapter create(Context context) {
        return new NewTxListAdapter(context);
    }

    private NewTxListAdapter(Context context) {
    }

    public void setItems(List<MBRTransaction> items) {
        // Keeps the caller's list itself rather than a copy; getItemCount treats null as empty.
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder always returns a TxViewHolder.
        bindHolder((TxViewHolder) holder, position);
    }

    public TxViewHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_list_item_new, parent, false);
        // Scales the inflated card with UiScale, then styles its container, found by an id from
        // the com.calranix.lib.update R class, with a size of 6 scaled to screen width and the
        // light card color.
        UiScale.getInstance(context).scaleView(view);
        CardStyler.applyCardStyle(context, view.findViewById(com.calranix.lib.update.R.id.container), (int) UiScale.getInstance(context).scaleAccord2Width(6), ResUtils.getColor(context, R.color.cardColorLight));
        return new TxViewHolder(view);
    }

    public void bindHolder(TxViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }


    class TxViewHolder extends RecyclerView.ViewHolder {


        ProgressItemBinding binding;

        public TxViewHolder(View itemView) {
            super(itemView);
            // Binds the generated ProgressItemBinding to the item's root view.
            binding = DataBindingUtil.bind(itemView);
        }


        public void bind(MBRTransaction transaction) {
            long confirmBlock = transaction.getConfirmations();
            long maxConfirmBlock = transaction.getMinConfirmBlocks();

            // A fully confirmed transaction is hidden but still counted by getItemCount, so it
            // stays in the list as a GONE item.
            if (confirmBlock >= maxConfirmBlock) {
                binding.getRoot().setVisibility(View.GONE);
                return;
            }

            binding.getRoot().setVisibility(View.VISIBLE);
            final Context context = binding.getRoot().getContext();
            Art.loadImage(binding.iconImage, transaction.getIcon(), R.drawable.img_default);
            String string;
            if (transaction.isInput()) {
                string = AppStrings.getInstance().getStringById(R.string.main_pay_recived)+"   ";
            } else {
                string = AppStrings.getInstance().getStringById(R.string.main_pay_send)+"   ";
            }

            binding.amountText.setText(TransactionFormatter.amountText(transaction));
            binding.statusText.setText(string);
            // For example, 3 confirmations with 12 needed shows "3/12".
            binding.opponentText.setText(confirmBlock + "/" + maxConfirmBlock);

            ImageView progress = binding.progressIcon;
            if (transaction.isInput()) {
                progress.setBackgroundResource(R.drawable.bg_circle_progress);
            } else {
                progress.setBackgroundResource(R.drawable.bg_circle_progress_yellow);
            }
            // The division is integer division before scaling: 3 of 12 gives 3*200/12 = 50, which
            // UiScale then scales. The 0 to 200 clamp is applied after scaling.
            long progressTick = UiScale.getInstance(context).scale2Int(confirmBlock * 200 / maxConfirmBlock);
            if (progressTick < 0) {
                progressTick = 0;
            }
            if (progressTick > 200) {
                progressTick = 200;
            }

            ViewGroup.LayoutParams lp = progress.getLayoutParams();
            lp.width = (int) progressTick;
            progress.setLayoutParams(lp);

            // The listener captures this bind's context and transaction, and each rebind replaces
            // it.
            binding.getRoot().setOnClickListener(new OnLazyClickListener() {
                @Override
                public void onLazyClick(View v) {
                    AppNavigator.openTxDetailByTransaction(context, transaction);
                }
            });
        }
    }
}
