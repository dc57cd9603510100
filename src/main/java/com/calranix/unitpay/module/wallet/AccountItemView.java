/*
 * Shows one account as a row in the account picker, with its name, its address and a check box.
 * The list adapter passes each account through setData into bind, and the selected account comes
 * in as the extra so that the matching row is ticked.
 */
package com.calranix.unitpay.module.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavex.smart.basic.base.IViewProxy;
import com.lianxia.pay.qianlong.R;
import com.calranix.wallet.core.service.account.MBRAccount;

public class AccountItemView extends RelativeLayout implements IViewProxy {

    private TextView nameView;
    private TextView addressView;
    private CheckBox checkBox;

    @Override
    public void setData(Object data, int position, int count, Object extra) {
        bind((MBRAccount) data, position, count, extra);
    }

    public AccountItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.wallet_account_seleted_item, this, true);
        checkBox = (CheckBox) findViewById(R.id.cb);
        nameView = (TextView) findViewById(com.calranix.pay.presenter.R.id.tv_name);
        addressView = (TextView) findViewById(R.id.tv_address);
    }

    public void bind(MBRAccount account, int position, int count, Object extra) {
        // A null account leaves the row's texts and check state as they were.
        if (account == null) return;

        nameView.setText(account.getNickName());
        addressView.setText(account.getAddress());
        // The box is cleared first, so it ends up checked only when the ids match below, whatever
        // state it held before.
        checkBox.setChecked(false);
        // Rows match by account id, not by object identity. If extra is an account whose id equals
        // this account's id, the box is ticked; a null or non-account extra leaves it clear.
        if (extra != null && extra instanceof MBRAccount && account.getAccountId().equals(((MBRAccount) extra).getAccountId())) {
            checkBox.setChecked(true);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
