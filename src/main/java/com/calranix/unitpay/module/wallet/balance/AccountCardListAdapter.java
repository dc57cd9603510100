/*
 * Shows a list of wallet accounts as dark-styled cards in a RecyclerView and forwards taps on each
 * card to a single CardActionListener. createCardViewHolder inflates, tints, scales and styles one
 * card layout, and CardViewHolder binds it through data binding. bindAccount then wires five click
 * targets to the listener for the bound account. The accounts list and the listener are shared
 * adapter state, read at bind time and at click time, so both can be set after the adapter is
 * attached.
 */
package com.calranix.unitpay.module.wallet.balance;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.base.CardStyler;
import com.calranix.unitpay.binding.AccountItemBinding;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

import zenratro.uiutils.DrawableUtils;
import zenratro.uiutils.UiScale;
import zenratro.view.OnLazyClickListener;

public class AccountCardListAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied, and null means no items. setAccounts does not notify the
     * RecyclerView, so a caller that replaces or changes the list must call a notify method
     * afterwards.
     */
    private List<MBRAccount> accounts;
    private CardActionListener listener;
    private int cardWidth = -1;

    public void setAccounts(List<MBRAccount> accounts) {
        this.accounts = accounts;
    }

    public void setCardActionListener(CardActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives each card action with the account bound to the tapped card. The button names do not
     * follow the binding names: share is top, remove is bottom, icon is third and back is fourth.
     */
    interface CardActionListener {
        void onBottomButtonClick(MBRAccount account);

        void onCardClick(MBRAccount account);

        void onFourthButtonClick(MBRAccount account);

        void onThirdButtonClick(MBRAccount account);

        void onTopButtonClick(MBRAccount account);
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        private AccountItemBinding binding;

        public CardViewHolder(View itemView) {
            super(itemView);
            // The item view must be the root of a data-binding layout, as inflated in
            // createCardViewHolder, for this cast to succeed.
            this.binding = (AccountItemBinding) DataBindingUtil.bind(itemView);
        }

        /**
         * Runs on every bind, including when a recycled holder gets a new position, so each call
         * replaces all five listeners and captures the new account. The listener field is read
         * only when a click happens, and a click with no listener set does nothing.
         */
        public void bindAccount(final MBRAccount account) {
            this.binding.setAccount(account);
            this.binding.rootLayout.setOnClickListener(new OnLazyClickListener() {
                @Override // zenratro.view.OnLazyClickListener
                public void onLazyClick(View v) {
                    if (AccountCardListAdapter.this.listener != null) {
                        AccountCardListAdapter.this.listener.onCardClick(account);
                    }
                }
            });
            this.binding.setShareClickListener(new OnLazyClickListener() {
                @Override // zenratro.view.OnLazyClickListener
                public void onLazyClick(View v) {
                    if (AccountCardListAdapter.this.listener != null) {
                        AccountCardListAdapter.this.listener.onTopButtonClick(account);
                    }
                }
            });
            this.binding.setRemoveClickListener(new OnLazyClickListener() {
                @Override // zenratro.view.OnLazyClickListener
                public void onLazyClick(View v) {
                    if (AccountCardListAdapter.this.listener != null) {
                        AccountCardListAdapter.this.listener.onBottomButtonClick(account);
                    }
                }
            });
            this.binding.setIconClickListener(new OnLazyClickListener() {
                @Override // zenratro.view.OnLazyClickListener
                public void onLazyClick(View v) {
                    if (AccountCardListAdapter.this.listener != null) {
                        AccountCardListAdapter.this.listener.onThirdButtonClick(account);
                    }
                }
            });
            this.binding.setBackClickListener(new OnLazyClickListener() {
                @Override // zenratro.view.OnLazyClickListener
                public void onLazyClick(View v) {
                    if (AccountCardListAdapter.this.listener != null) {
                        AccountCardListAdapter.this.listener.onFourthButtonClick(account);
                    }
                }
            });
        }
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createCardViewHolder is the only place holders are created here.
        bindCardViewHolder((CardViewHolder) viewHolder, i);
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCardViewHolder(viewGroup, i);
    }

    public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_account_card_view, parent, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.edit);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_top_edit_dark);
        imageView.setImageDrawable(DrawableUtils.tintDrawable(drawable, -1));
        // Scaling and dark styling run once per inflated view, not per bind, so recycled cards
        // keep them.
        UiScale.getInstance(parent.getContext()).scaleView(rootView);
        CardStyler.applyDarkCard(parent.getContext(), rootView);
        // Read after scaling and styling; each new holder overwrites the value.
        this.cardWidth = rootView.getLayoutParams().width;
        return new CardViewHolder(rootView);
    }

    public void bindCardViewHolder(CardViewHolder holder, int position) {
        // position indexes accounts directly, so it must be below getItemCount.
        holder.bindAccount(this.accounts.get(position));
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public int getItemCount() {
        if (this.accounts == null) {
            return 0;
        }
        return this.accounts.size();
    }
}
