/*
 * Lists address strings in a RecyclerView, one TextView row per address, from a list the adapter
 * owns. setItems copies the given addresses into that list and redraws every row, and
 * onBindViewHolder reads by position from it.
 */
package com.calranix.unitpay.module.transaction.txrecord;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;

import java.util.ArrayList;
import java.util.List;

import zenratro.uiutils.UiScale;

/**
 * The sending addresses of a transaction on the detail screen, one row each.
 */
public class FromListAdapter extends RecyclerView.Adapter<FromListAdapter.AddressHolder> {

    /**
     * Owned by the adapter, so later changes to the caller's list don't reach the rows until
     * setItems runs again.
     */
    private final List<String> items = new ArrayList<>();

    /**
     * Replaces the rows with a copy of addresses.
     */
    public void setItems(List<String> addresses) {
        items.clear();
        // A null list throws NullPointerException here, after the old rows have already been
        // cleared.
        items.addAll(addresses);
        notifyDataSetChanged();
    }

    @Override
    public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_detail_from_item, parent, false);
        // Runs once, when a row is created; rebinding a recycled row doesn't repeat it.
        UiScale.getInstance(parent.getContext()).scaleView(view);
        return new AddressHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressHolder holder, int position) {
        holder.addressText.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AddressHolder extends RecyclerView.ViewHolder {

        TextView addressText;

        AddressHolder(View itemView) {
            super(itemView);
            // The lookup is done once per holder, so binding only sets the text.
            addressText = (TextView) itemView.findViewById(R.id.tv_from_address);
        }
    }
}
