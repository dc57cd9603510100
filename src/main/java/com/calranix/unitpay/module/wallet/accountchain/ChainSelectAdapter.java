/*
 * Recycler adapter for the chain list that binds each coin's icon, its abbreviation and its
 * CoinNames description into a data-bound row.
 */
package com.calranix.unitpay.module.wallet.accountchain;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.base.BaseRecycleAdapter;
import com.calranix.unitpay.binding.ChainItemBinding;
import com.calranix.unitpay.module.wallet.CoinNames;
import com.calranix.wallet.network.bean.MBRBgCoin;

public class ChainSelectAdapter extends BaseRecycleAdapter<MBRBgCoin> {

    @Override
    protected BaseViewHolder createViewHolder(View view, int viewType) {
        return new BaseViewHolder<>(view);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        MBRBgCoin coin = items.get(position);
        ChainItemBinding binding = (ChainItemBinding) holder.getBinding();

        // Glide shows img_default as a placeholder while the coin icon loads.
        Glide.with(binding.chainIcon)
                .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.img_default)).load(coin.getIcon())
                .into(binding.chainIcon);
        binding.chainName.setText(coin.getAbbr());
        // The description is null for any abbreviation other than eth, btc or ltc, in any letter
        // case.
        binding.chainDesc.setText(CoinNames.getCoinDescription(holder.itemView.getContext(), coin.getAbbr()));
    }

    @Override
    public boolean useDataBinding() {
        // bindItem relies on data binding being on to cast holder.getBinding to ChainItemBinding.
        return true;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.wallet_chain_select_item;
    }
}
