package com.calranix.unitpay.module.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsavex.smart.basic.base.IViewProxy;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.core.service.address.Address;
import com.calranix.unitpay.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of the address book: nick name and address. In checkable mode (the delete screen) each row
 * carries a check box, and toggle() keeps the checked addresses.
 */
public class AddressListAdapter extends BaseListAdapter<Address> {

    private final boolean checkable;
    /**
     * Checked rows, kept by address (the book's key) in the order they were checked.
     */
    private final Set<String> checked = new LinkedHashSet<>();

    public AddressListAdapter(Context context, boolean checkable) {
        super(context);
        this.checkable = checkable;
    }

    /**
     * A new list drops the checks, since the rows they belonged to may be gone.
     */
    public void updateAddresses(List<Address> addresses) {
        checked.clear();
        setList(addresses);
    }

    public void toggle(int position) {
        Address address = (Address) getItem(position);
        if (address == null) {
            return;
        }
        if (!checked.remove(address.getAddress())) {
            checked.add(address.getAddress());
        }
        notifyDataSetChanged();
    }

    public List<Address> getCheckedAddresses() {
        List<Address> result = new ArrayList<>();
        if (mList == null) {
            return result;
        }
        for (Address address : mList) {
            if (checked.contains(address.getAddress())) {
                result.add(address);
            }
        }
        return result;
    }

    @Override
    public IViewProxy<Address> getProxy() {
        return new AddressItemView(mContext);
    }

    @Override
    public Object getExtra(int position) {
        Address address = (Address) getItem(position);
        return checkable ? Boolean.valueOf(checked.contains(address.getAddress())) : null;
    }

    /**
     * One row. The payload is null when the list has no check boxes, else whether the row is
     * checked.
     */
    static class AddressItemView extends LinearLayout implements IViewProxy<Address> {
        private final TextView nickView;
        private final TextView addressView;
        private final CheckBox checkBox;

        AddressItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.address_list_item, this, true);
            nickView = (TextView) findViewById(R.id.address_item_nick);
            addressView = (TextView) findViewById(R.id.address_item_address);
            checkBox = (CheckBox) findViewById(R.id.address_item_check);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void setData(Address data, int position, int totalCount, Object payload) {
            nickView.setText(data.getNick());
            addressView.setText(data.getAddress());
            if (payload instanceof Boolean) {
                checkBox.setVisibility(VISIBLE);
                checkBox.setChecked((Boolean) payload);
            } else {
                checkBox.setVisibility(GONE);
            }
        }
    }
}
