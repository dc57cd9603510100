/*
 * Binds each wallet account to a list card. A card shows the chain's fee-coin icon, the nickname,
 * the account's coin abbreviations, a background for BTC or ETH, and a shortened address. Clicking
 * a card passes that account to the listener the fragment registered. updateAccounts swaps in a
 * new list and redraws every row.
 */
package com.calranix.unitpay.module.wallet.accountlist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lianxia.pay.qianlong.R;
import com.calranix.wallet.core.service.account.MBRAccount;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

import zenratro.uiutils.UiScale;

/**
 * Adapter
 */
public class WalletListAdapter extends RecyclerView.Adapter<WalletListAdapter.AccountViewHolder> {

    private List<MBRAccount> accounts;
    private OnAccountClickListener clickListener;

    public WalletListAdapter(List<MBRAccount> accounts) {
        this.accounts = accounts;
    }
    /**
     * Replaces the list reference and refreshes all rows, with no item-level change notifications.
     */
    public void updateAccounts(List<MBRAccount> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }
    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The item is inflated with a null parent, so the root's layout params from the XML are
        // ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_account_list_item, null);
        AccountViewHolder holder = new AccountViewHolder(view);
        holder.chainIcon = (ImageView) view.findViewById(R.id.chain_icon);
        holder.accountName = (TextView) view.findViewById(R.id.account_name);
        holder.coinName = (TextView) view.findViewById(R.id.coin_name);
        holder.container = view.findViewById(com.calranix.lib.update.R.id.container);
        holder.addressStart = (TextView) view.findViewById(R.id.address_start);
        holder.addressEnd = (TextView) view.findViewById(R.id.address_end);
        View contentView = view.findViewById(R.id.content);
        // Scales the whole item view once, when the holder is created, not on every bind.
        UiScale.getInstance(parent.getContext()).scaleView(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {

        final MBRAccount account = accounts.get(position);
        RequestOptions options = RequestOptions.placeholderOf(R.drawable.img_default);

        // The icon comes from the fee coin of the account's own chain; img_default is used as the
        // placeholder while the image loads. When no fee coin is found, no image is loaded.
        MBRBgCoin mwfCoin = account.getFeeCoinOfChain(account.getChain());
        if(mwfCoin!=null){
            Glide.with(holder.chainIcon).load(mwfCoin.getIcon()).apply(options).into(holder.chainIcon);
        }
        holder.accountName.setText(account.getNickName());

        List<MBRBgCoin> coins = account.getCoins();
        String coinStr = "";
        if (coins != null){
            for (MBRBgCoin coin : coins){
                // Each abbreviation is followed by three spaces, so BTC and USDT produce "BTC
                // USDT   ". A null coin list gives an empty string.
                coinStr = coinStr + coin.getAbbr() + "   ";
            }
        }
        holder.coinName.setText(coinStr);
        // Only BTC and ETH set a chain-specific background; other chains leave the background
        // unchanged.
        if (account.getChain().equals("BTC")){
            holder.container.setBackgroundResource(R.drawable.wallet_list_btc_bg);
        }else if (account.getChain().equals("ETH")){
            holder.container.setBackgroundResource(R.drawable.wallet_list_eth_bg);
        }
        String address = account.getAddress();

        // Shows the first six and the last six characters; for a 40-character address these are
        // substring(0,6) and substring(34,40). The address must be at least six characters long.
        holder.addressStart.setText(address.substring(0,6));
        holder.addressEnd.setText(address.substring(address.length() - 6,address.length()));




        // The account is read from the current list when the click happens, not captured when the
        // row is bound.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null){
                clickListener.onAccountClick(accounts.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    class AccountViewHolder extends RecyclerView.ViewHolder {

        ImageView chainIcon;
        TextView accountName;
        TextView coinName;
        View container;
        TextView addressStart, addressEnd;

        public AccountViewHolder(View holder) {
            super(holder);
        }
    }

    public void setOnAccountClickListener(OnAccountClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * The fragment implements this listener and forwards each click to the presenter's
     * onAccountClick.
     */
    interface OnAccountClickListener{
        void onAccountClick(MBRAccount account);
    }
}
