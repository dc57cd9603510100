/*
 * A menu adapter for plain strings built on BaseListAdapter. getProxy hands out a
 * StringMenuItemProxy that inflates a widget_bottom_menu_item row and binds one string to it. Taps
 * on that text are forwarded, as the string, to one optional listener.
 */
package com.calranix.unitpay.widget.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalsavex.smart.basic.base.IViewProxy;
import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.base.BaseListAdapter;

public class StringMenuAdapter extends BaseListAdapter<String> {

    private OnStringClickListener listener;

    public StringMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewProxy<String> getProxy() {
        return new StringMenuItemProxy();
    }


    class StringMenuItemProxy implements IViewProxy<String> {

        private TextView textView;

        @Override
        public void setData(String data, int position, int realPosition, Object parent) {
            bindData(data, position, realPosition, parent);
        }

        @Override
        public View getView() {
            // Each call inflates a new row and keeps its TextView for bindData to fill, so getView
            // must come before setData on the same proxy.
            View view = LayoutInflater.from(mContext).inflate(R.layout.widget_bottom_menu_item, null);
            textView = (TextView) view.findViewById(R.id.tv_menu);
            return view;
        }

        public void bindData(final String data, int position, int realPosition, Object parent) {
            textView.setText(data);
            // Only the TextView is clickable, not the whole row. The listener is read at click
            // time, so it may be set after binding.
            textView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(data);
                }
            });
        }
    }

    public void setOnItemClickListener(OnStringClickListener listener) {
        this.listener = listener;
    }

    public interface OnStringClickListener {
        void onClick(String item);
    }
}
