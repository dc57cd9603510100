package com.calranix.unitpay.module.address;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsavex.smart.basic.widget.SmartButton;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.address.AddressDeleteContract;
import com.calranix.pay.core.service.address.Address;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.dialog.AlertDialog;
import com.calranix.unitpay.dialog.AlertDialogFactory;

import java.util.List;

import zenratro.view.OnLazyClickListener;

/**
 * Deletes entries of the address book: rows are checked, then the delete button asks for a
 * confirmation, and the confirmed delete ends the screen with RESULT_OK.
 */
public class AddressDeleteActivity extends BaseActivity<ViewDataBinding, AddressDeleteContract.Presenter>
        implements AddressDeleteContract.View {

    private ListView listView;
    private TextView selectedView;
    private SmartButton deleteButton;
    private AddressListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.address_delete_activity;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.address_delete_title);
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setEmptyView(findViewById(R.id.address_empty));
        selectedView = (TextView) findViewById(R.id.address_selected_count);
        deleteButton = (SmartButton) findViewById(R.id.address_delete_btn);
        adapter = new AddressListAdapter(this, true);
        listView.setAdapter(adapter);
        showSelectedSize(0);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.toggle(position);
                presenter.select(adapter.getCheckedAddresses());
            }
        });
        deleteButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                presenter.delete();
            }
        });
    }

    @Override
    protected void initData() {
        presenter.init();
    }

    @Override
    public void showAddressList(List<Address> addressList) {
        adapter.updateAddresses(addressList);
    }

    @Override
    public void showSelectedSize(int selectedSize) {
        selectedView.setText(getString(R.string.address_delete_selected, selectedSize));
        deleteButton.setEnabled(selectedSize > 0);
    }

    @Override
    public void onVerifyDeleted() {
        // The presenter asked first; the second delete() call does the work, cancel() takes the
        // question back.
        AlertDialogFactory.INSTANCE.getAddressDeletedDialog(this, new AlertDialog.ButtonListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                dialog.dismiss();
                presenter.cancel();
            }

            @Override
            public void onRightClick(AlertDialog dialog) {
                dialog.dismiss();
                presenter.delete();
            }
        }).show();
    }

    @Override
    public void onDeletedFail() {
        // Back to the unconfirmed state, so a new try asks again.
        presenter.cancel();
        showMsg(R.string.address_delete_fail);
    }

    @Override
    public void onDeletedSuccess() {
        showMsg(R.string.address_delete_success);
        setResult(RESULT_OK);
        finish();
    }
}
