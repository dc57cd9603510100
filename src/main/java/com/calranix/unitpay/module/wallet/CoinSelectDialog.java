/*
 * Bottom-anchored dialog that lists coins for selection and is driven directly, without a
 * presenter. initData loads the coins given to the constructor into the adapter, and setCoins can
 * replace them later. A tap ticks the row and hands the coin straight to the listener without
 * closing the dialog.
 */
package com.calranix.unitpay.module.wallet;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.unitpay.base.BaseDialog;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.util.List;

public class CoinSelectDialog extends BaseDialog<ViewDataBinding, IPresenter> {

    private List<MBRBgCoin> coins;
    private MBRBgCoin selectedCoin;
    private OnCoinSelectedListener listener;
    private ListView listView;
    private CoinListAdapter adapter;

    public CoinSelectDialog(@NonNull Context context, List<MBRBgCoin> coins, MBRBgCoin selectedCoin) {
        super(context);
        this.coins = coins;
        this.selectedCoin = selectedCoin;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Pins the window to the bottom edge, centred horizontally.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        adapter = new CoinListAdapter(getContext());
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tick moves before the listener runs; with no listener, a tap only moves the
                // tick.
                adapter.selectCoin(position);
                if (listener != null)
                    listener.onCoinSelected((MBRBgCoin) adapter.getItem(position));
            }
        });
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initData() {
        // Loads the constructor's list and selection into the adapter created in initViews.
        setCoins(coins, selectedCoin);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.transfer_coins_select_layout;
    }

    /**
     * Unlike AccountSelectDialog.setAccounts, this also refreshes the adapter, so initViews must
     * have created the adapter first.
     */
    public void setCoins(List<MBRBgCoin> coins, MBRBgCoin selectedCoin) {
        this.coins = coins;
        this.selectedCoin = selectedCoin;
        adapter.updateCoins(coins, selectedCoin);
    }

    public void setListener(OnCoinSelectedListener listener) {
        this.listener = listener;
    }

    public static class CoinSelectDialogBuilder {
        private OnCoinSelectedListener listener;

        public CoinSelectDialogBuilder setListener(OnCoinSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builder that carries only the listener; the coins and the selection go straight to the
         * dialog's constructor.
         */
        public CoinSelectDialog build(Context context, List<MBRBgCoin> walletCoins, MBRBgCoin selectedCoin) {
            CoinSelectDialog dialog = new CoinSelectDialog(context, walletCoins, selectedCoin);
            dialog.setListener(this.listener);
            return dialog;
        }
    }

    public interface OnCoinSelectedListener {
        void onCoinSelected(MBRBgCoin coin);
    }
}
