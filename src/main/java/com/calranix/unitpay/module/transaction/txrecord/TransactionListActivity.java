/*
 * Hosts the transaction list fragment in R.id.content and puts a search action in the title bar.
 * The presenter is the empty contract, so the list's work happens in the fragment. initListeners
 * wires the search icon to the search page, and initData reuses a restored fragment or makes a new
 * one and shows it.
 */
package com.calranix.unitpay.module.transaction.txrecord;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.EmptyContract;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseFragmentActivity;
import com.calranix.unitpay.work.AppStrings;

import zenratro.view.OnLazyClickListener;

/**
 * Transaction records: hosts TransactionListFragment, and the search button of the title bar
 * opens the keyword search.
 */
public class TransactionListActivity extends BaseFragmentActivity<ViewDataBinding, EmptyContract.Presenter> implements EmptyContract.View {

    @Override
    protected int getLayoutId() {
        return R.layout.transaction_list_activity;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.content;
    }

    @Override
    protected String getPageTitle() {
        return AppStrings.getInstance().getStringById(R.string.tx_list_title);
    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tx_list_search).setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                AppNavigator.openTransactionSearch(TransactionListActivity.this);
            }
        });
    }

    @Override
    protected void initData() {
        // After a re-creation the fragment manager has restored the list already.
        TransactionListFragment fragment = getFragmentFromSaveInstanceByClazzName(TransactionListFragment.class);
        // On a fresh start nothing was saved, so a new fragment is made; reusing a restored one
        // keeps a second copy from being put over it.
        if (fragment == null) {
            fragment = new TransactionListFragment();
        }
        showFragment(fragment);
    }
}
