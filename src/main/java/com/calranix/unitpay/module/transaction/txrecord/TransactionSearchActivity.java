/*
 * Searches transactions by keyword. The search button starts a list refresh, and the pull-down and
 * pull-up gestures call the presenter's reload and nextPage. The presenter reads the text through
 * getKeyword and pushes rows through setList and the match count through showTotal.
 */
package com.calranix.unitpay.module.transaction.txrecord;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.View;
import android.widget.ListView;

import com.jalsavex.smart.refresh.SwipePullToRefreshBase;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.transaction.TransactionSearchContract;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.binding.SearchListBinding;
import com.calranix.unitpay.work.AppStrings;
import com.calranix.wallet.network.bean.MBRTransaction;

import java.util.List;

import zenratro.view.OnLazyClickListener;

public class TransactionSearchActivity extends BaseActivity<SearchListBinding, TransactionSearchContract.Presenter> implements TransactionSearchContract.View {

    private TxRecordAdapter listAdapter;

    @Override
    protected String getPageTitle() {
        return AppStrings.getInstance().getStringById(R.string.tx_list_search_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.transaction_search_activity;
    }

    @Override
    protected void initIntent() {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Ends the refresh indicator so the next pull gesture or search tap can start another
        // load.
        mBind.listView.onCompletedRefresh();
    }

    @Override
    protected void initViews() {
        // A null list is ignored by setList, so the adapter keeps the rows it already shows.
        listAdapter = new TxRecordAdapter(this);

        mBind.listView.setMode(SwipePullToRefreshBase.Mode.BOTH);
        mBind.listView.setAdapter(listAdapter);

        ListView listView = mBind.listView.getRefreshableView();

        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(dimen(40));
    }

    @Override
    public String getKeyword() {
        Editable editable = mBind.editText.getText();
        // Returns the raw text with no trimming; an empty field gives an empty keyword.
        return editable.toString();
    }

    @Override
    public void setList(List<MBRTransaction> list) {
        if (list == null) {
            return;
        }

        listAdapter.setList(list);
    }

    @Override
    public void showTotal(int total) {
        // The count is put into the tx_list_search_sum string through getString's format
        // arguments.
        mBind.sumText.setText(getString(R.string.tx_list_search_sum, total));
    }

    @Override
    protected void initListeners() {
        mBind.listView.setRefreshListener(new SwipePullToRefreshBase.ISwipePullRefreshListener() {
            @Override
            public void OnDownPullToRefresh() {
                presenter.reload();
            }

            @Override
            public void OnUpPullToRefresh() {
                presenter.nextPage();
            }
        });

        mBind.searchButton.setOnClickListener(new OnLazyClickListener() {
            @Override
            public void onLazyClick(View v) {
                // The search runs through the list's own refresh, so it goes down the same
                // pull-down path that reloads the first page.
                mBind.listView.onAutoRefresh();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean isBinding() {
        return true;
    }
}
