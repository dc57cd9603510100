/*
 * Adapter for the account picker list. It remembers one selected account by id and hands it to
 * each row as the extra, so AccountItemView can tick the matching row.
 */
package com.calranix.unitpay.module.wallet;

import android.content.Context;

import com.jalsavex.smart.basic.base.IViewProxy;
import com.calranix.unitpay.base.BaseListAdapter;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.HashMap;
import java.util.List;

public class AccountListAdapter extends BaseListAdapter<MBRAccount> {

    /**
     * Holds at most one entry, keyed by account id, and every write clears it first.
     */
    private HashMap<String, MBRAccount> accountMap = new HashMap<>();

    public AccountListAdapter(Context context) {
        super(context);
    }

    public void updateAccounts(List<MBRAccount> accounts, MBRAccount selectedAccount) {
        setList(accounts);
        accountMap.clear();
        if (selectedAccount != null) {
            accountMap.put(selectedAccount.getAccountId(), selectedAccount);
        }
    }

    /**
     * Tapping the account that is already selected changes nothing and skips the redraw. Any other
     * row replaces the selection and calls notifyDataSetChanged so the rows rebind.
     */
    public void selectAccount(int position) {
        MBRAccount account = mList.get(position);
        if (!accountMap.containsKey(account.getAccountId())) {
            accountMap.clear();
            accountMap.put(account.getAccountId(), account);
            notifyDataSetChanged();
        }
    }

    @Override
    public IViewProxy<MBRAccount> getProxy() {
        return new AccountItemView(mContext);
    }

    /**
     * Returns the selected account when this row's id is the stored key, and null otherwise.
     */
    @Override
    public Object getExtra(int position) {
        MBRAccount account = (MBRAccount) getItem(position);
        return accountMap.get(account.getAccountId());
    }
}
