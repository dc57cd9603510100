/*
 * Adapts a list of MenuItem2 objects to a ListView, showing each title in a
 * widget_bottom_menu_item row. A clicked row passes its item to one optional listener. The list is
 * held by reference, so after changing it the caller must call notifyDataSetChanged.
 */
package com.calranix.unitpay.widget.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;

import java.util.List;

import zenratro.uiutils.UiScale;

public class MenuAdapter<T extends MenuItem2> extends BaseAdapter {

    private List<T> items;
    private ItemClickListener<T> listener;

    public MenuAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_bottom_menu_item, null);
            // Only freshly inflated rows are scaled, so recycled rows are not scaled a second
            // time.
            UiScale.getInstance(parent.getContext()).scaleView(convertView);
        }
        final T item = items.get(position);
        TextView tvMenuText = (TextView) convertView.findViewById(R.id.tv_menu);
        tvMenuText.setText(item.getTitle());
        // The click listener is replaced on every bind, so a recycled row reports the item now at
        // its position. The listener is read at click time, so it can be set after rows exist.
        convertView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    public interface ItemClickListener<T> {
        void onItemClick(T item);
    }
}
