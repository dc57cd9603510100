/*
 * List screen base that connects a pull-to-refresh recycler view and a BaseRecycleAdapter to a
 * ListPresenter. A pull down calls loadData(true) and a pull up calls loadData(false). Results
 * come back through setList, which fills the adapter and ends the refresh; hideProgress also ends
 * it. initListeners uses the adapter made in initViews, so initViews must run first.
 */
package com.calranix.unitpay.base;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.jalsavex.smart.refresh.SwipePullToRefreshBase;
import com.jalsavex.smart.refresh.SwipePullToRefreshRecyclerView;
import com.lianxia.pay.qianlong.R;
import com.calranix.network.frame.exception.MBRExceptionHelper;

import java.util.List;

public abstract class BaseRecyclerViewActivity<V extends ViewDataBinding, P extends ListPresenter, T> extends BaseActivity<V, P> implements DataListView<T> {
    protected BaseRecycleAdapter<T> adapter;
    protected List<T> items;
    protected SwipePullToRefreshRecyclerView recyclerView;

    protected void initViews() {
        this.adapter = createAdapter();
        this.recyclerView = createRecyclerView();
        // A null recycler view leaves the screen without list wiring; initListeners and initData
        // then do nothing.
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(this.adapter);
        }
    }

    protected void initListeners() {
        if (this.recyclerView != null) {
            this.recyclerView.setRefreshListener(new SwipePullToRefreshBase.ISwipePullRefreshListener() {
                public void OnDownPullToRefresh() {
                    BaseRecyclerViewActivity.this.requestData(true);
                }

                public void OnUpPullToRefresh() {
                    BaseRecyclerViewActivity.this.requestData(false);
                }
            });
            this.adapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener<T>() {
                public void onItemClick(View view, int position, T obj) {
                    BaseRecyclerViewActivity.this.onItemClicked(view, position, obj);
                }

                public void onItemLongClick(View view, int position, T obj) {
                    BaseRecyclerViewActivity.this.onItemLongClicked(view, position, obj);
                }
            });
        }
    }

    protected void initData() {
        if (this.recyclerView != null) {
            // Starts the first load through the view's auto-refresh.
            this.recyclerView.onAutoRefresh();
        }
    }

    public void showProgress() {
    }

    public void hideProgress() {
        if (this.recyclerView != null) {
            this.recyclerView.onCompletedRefresh();
        }
    }

    public void showError(Throwable e) {
        // Every failure is shown with the list load error message.
        MBRExceptionHelper.show(e, R.string.list_load_load_error);
    }

    /**
     * Needs a non-null adapter and recycler view, since neither is checked here.
     */
    public void setList(List<T> list) {
        this.items = list;
        this.adapter.setItems(list);
        this.recyclerView.onCompletedRefresh();
    }

    /**
     * Uses the presenter field directly, so obtainPresenter must already have filled it before the
     * first pull.
     */
    protected void requestData(boolean refresh) {
        ((ListPresenter) this.presenter).loadData(refresh);
    }

    protected void onItemClicked(View view, int position, T obj) {
    }

    public void onItemLongClicked(View view, int position, T obj) {
    }

    protected abstract BaseRecycleAdapter<T> createAdapter();

    protected abstract SwipePullToRefreshRecyclerView createRecyclerView();
}
