package com.calranix.unitpay.module.address;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.bean.intent.AddressSelectedResult;
import com.calranix.pay.contract.address.AddressSelectedContract;
import com.calranix.pay.core.service.address.Address;
import com.calranix.unitpay.base.BaseActivity;

import java.util.List;

/**
 * Picks a recipient from the address book for the transfer form; the tapped entry goes back as an
 * AddressSelectedResult.
 */
public class AddressSelectedActivity extends BaseActivity<ViewDataBinding, AddressSelectedContract.Presenter>
        implements AddressSelectedContract.View {

    private ListView listView;
    private AddressListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.address_selected_activity;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.address_select_title);
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        listView.setEmptyView(findViewById(R.id.address_empty));
        adapter = new AddressListAdapter(this, false);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.selected(position);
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
    public void onSelected(AddressSelectedResult selectedResult) {
        Intent intent = new Intent();
        intent.putExtras(AddressSelectedResult.getBundle(selectedResult));
        setResult(RESULT_OK, intent);
        finish();
    }
}
