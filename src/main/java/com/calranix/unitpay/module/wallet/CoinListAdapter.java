/*
 * Adapter for the coin picker list, keyed by coin id in the same way as the account adapter. The
 * selected coin is kept in a one-entry map and returned from getExtra. The inner proxy inflates a
 * data-bound row, loads the coin icon, shows the abbreviation and ticks the box when the row's
 * coin id matches the extra.
 */
package com.calranix.unitpay.module.wallet;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jalsavex.smart.basic.base.IViewProxy;
import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.base.BaseListAdapter;
import com.calranix.unitpay.binding.CoinItemBinding;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.HashMap;
import java.util.List;

import zenratro.imageloader.Art;

public class CoinListAdapter extends BaseListAdapter<MBRBgCoin> {

    /**
     * Holds at most one entry, keyed by coin id.
     */
    private HashMap<String, MBRBgCoin> coinMap = new HashMap<>();

    public CoinListAdapter(Context context) {
        super(context);
    }

    public void updateCoins(List<MBRBgCoin> coins, MBRBgCoin selectedCoin) {
        setList(coins);
        coinMap.clear();
        if (selectedCoin != null) {
            coinMap.put(selectedCoin.getCoinId(), selectedCoin);
        }
    }

    /**
     * Does nothing when the tapped coin is already selected; otherwise it replaces the selection
     * and redraws the list.
     */
    public void selectCoin(int position) {
        MBRBgCoin coin = mList.get(position);
        if (!coinMap.containsKey(coin.getCoinId())) {
            coinMap.clear();
            coinMap.put(coin.getCoinId(), coin);
            notifyDataSetChanged();
        }
    }

    @Override
    public IViewProxy<MBRBgCoin> getProxy() {
        return new CoinItemProxy(mContext);
    }

    @Override
    public Object getExtra(int position) {
        // Returns the selected coin for the row whose id matches, and null for every other row.
        MBRBgCoin coin = (MBRBgCoin) getItem(position);
        return coinMap.get(coin.getCoinId());
    }

    /**
     * Row proxy whose getView inflates a fresh binding on each call and keeps it in the field.
     * bind writes into the view returned by the latest getView, so getView must run before
     * setData.
     */
    private class CoinItemProxy implements IViewProxy {

        Context context;
        CoinItemBinding binding;

        @Override
        public void setData(Object data, int position, int count, Object extra) {
            bind((MBRBgCoin) data, position, count, extra);
        }

        CoinItemProxy(Context context) {
            this.context = context;
        }

        @Override
        public View getView() {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.transfer_coins_select_item, null, false);
            return binding.getRoot();
        }

        public void bind(MBRBgCoin coin, int position, int count, Object extra) {
            ImageView iconView = binding.coinIcon;

            // The icon is requested at the icon view's layout width and height, with img_default
            // shown as the placeholder.
            Art.from(coin.getIcon())
                    .pre(R.drawable.img_default)
                    .size(iconView.getLayoutParams().width, iconView.getLayoutParams().height)
                    .into(iconView);

            binding.coinName.setText(coin.getAbbr());
            // The box is reset before the id check, so only the matching row stays ticked.
            binding.checkBox.setChecked(false);
            if (extra != null && extra instanceof MBRBgCoin && coin.getCoinId().equals(((MBRBgCoin) extra).getCoinId())) {
                binding.checkBox.setChecked(true);
            }
        }
    }
}
