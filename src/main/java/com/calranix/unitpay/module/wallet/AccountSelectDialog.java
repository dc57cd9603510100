/*
 * Bottom-anchored dialog that lists accounts and reports the one the user taps. The constructor
 * stores the list and the current selection, attachPresenter hands them to the presenter, and
 * showAccountList fills the adapter. A tap marks the row in the adapter and passes the account to
 * presenter.selected. onSelected closes the dialog and forwards a non-null account to the
 * listener.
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
import com.calranix.pay.contract.account.AccountSelectedDialogContract;
import com.calranix.unitpay.base.BaseDialog;
import com.calranix.wallet.core.service.account.MBRAccount;

import java.util.List;

public class AccountSelectDialog extends BaseDialog<ViewDataBinding, AccountSelectedDialogContract.Presenter> implements AccountSelectedDialogContract.View {

    private List<MBRAccount> accounts;
    private MBRAccount selectedAccount;
    private OnAccountSelectedListener listener;
    private ListView listView;
    private AccountListAdapter adapter;

    public AccountSelectDialog(@NonNull Context context, List<MBRAccount> accounts, MBRAccount selectedAccount) {
        super(context);
        this.accounts = accounts;
        this.selectedAccount = selectedAccount;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Pins the dialog window to the bottom edge, centred horizontally.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        adapter = new AccountListAdapter(getContext());
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is marked in the adapter first, then the choice goes to the presenter.
                adapter.selectAccount(position);
                presenter.selected((MBRAccount) adapter.getItem(position));
            }
        });
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void attachPresenter() {
        super.attachPresenter();
        // setAccounts only updates the fields read here, so it takes effect only if it is called
        // before this runs.
        presenter.init(accounts, selectedAccount);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_account_seleted_layout;
    }

    @Override
    public void showAccountList(List<MBRAccount> accounts, MBRAccount selectedAccount) {
        // Relies on the adapter created in initViews, so initViews must run before this.
        adapter.updateAccounts(accounts, selectedAccount);
    }

    @Override
    public void onSelected(MBRAccount account) {
        dismiss();
        // The dialog is dismissed even when no listener is set or the account is null; the
        // callback runs only when both are present.
        if (listener != null && account != null) listener.onAccountSelected(account);
    }

    public void setAccounts(List<MBRAccount> accounts, MBRAccount selectedAccount) {
        this.accounts = accounts;
        this.selectedAccount = selectedAccount;
    }

    public void setListener(OnAccountSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Builder that carries only the listener; the list and the selection are given to build.
     */
    public static class AccountSelectDialogBuilder {
        private OnAccountSelectedListener listener;

        public AccountSelectDialogBuilder setListener(OnAccountSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public AccountSelectDialog build(Context context, List<MBRAccount> accounts, MBRAccount selectedAccount) {
            AccountSelectDialog dialog = new AccountSelectDialog(context, accounts, selectedAccount);
            dialog.setListener(this.listener);
            return dialog;
        }
    }

    public interface OnAccountSelectedListener {
        void onAccountSelected(MBRAccount account);
    }
}
