/*
 * Wraps an EfficientListAdapter so the AdapterAutoAgent base can manage a flat list. initAdapter
 * builds the inner adapter, forwards its bindData to this class's abstract bindData, and stores it
 * in mConsignor. Constructors differ only in two ways: whether rows are inflated from a layout id
 * or built by a ViewFactory, and whether a ListLoadingViewAppearance goes to the base. appendData
 * and releaseListData work directly on the list passed to the constructor.
 */
package zenratro.autolist.adapter.api;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import zenratro.autolist.api.ListData;
import zenratro.autolist.consign.AdapterAutoAgent;
import zenratro.autolist.view.ListLoadingViewAppearance;
import zenratro.autolist.viewfactory.SimpleViewFactory;
import zenratro.autolist.viewfactory.ViewFactory;

public abstract class AutoListAdapter extends AdapterAutoAgent {
    private EfficientListAdapter efficientAdapter;

    public AutoListAdapter(Context context, List<?> dataList, int layoutId, int[] viewIds) {
        super(context);
        initAdapter(context, dataList, layoutId, viewIds);
    }

    /**
     * A SimpleViewFactory carries its own view ids, so no separate id array is needed.
     */
    public AutoListAdapter(Context context, List<?> dataList, SimpleViewFactory viewFactory) {
        super(context);
        initAdapter(context, dataList, viewFactory, viewFactory.getIds());
    }

    public AutoListAdapter(Context context, List<?> dataList, ViewFactory viewFactory, int[] viewIds) {
        super(context);
        initAdapter(context, dataList, viewFactory, viewIds);
    }

    public AutoListAdapter(Context context, List<?> dataList, int layoutId, int[] viewIds, ListLoadingViewAppearance loadingViewAppearance) {
        super(context, loadingViewAppearance);
        initAdapter(context, dataList, layoutId, viewIds);
    }

    public AutoListAdapter(Context context, List<?> dataList, SimpleViewFactory viewFactory, ListLoadingViewAppearance loadingViewAppearance) {
        super(context, loadingViewAppearance);
        initAdapter(context, dataList, viewFactory, viewFactory.getIds());
    }

    public AutoListAdapter(Context context, List<?> dataList, ViewFactory viewFactory, int[] viewIds, ListLoadingViewAppearance loadingViewAppearance) {
        super(context, loadingViewAppearance);
        initAdapter(context, dataList, viewFactory, viewIds);
    }

    private void initAdapter(Context context, List<?> dataList, int layoutId, int[] viewIds) {
        efficientAdapter = new EfficientListAdapter(context, dataList, layoutId, viewIds) {
            @Override
            protected void bindData(int pos, Object item, View[] views) {
                AutoListAdapter.this.bindData(pos, item, views);
            }
        };
        mConsignor = efficientAdapter;
    }

    private void initAdapter(Context context, List<?> dataList, ViewFactory viewFactory, int[] viewIds) {
        efficientAdapter = new EfficientListAdapter(context, dataList, viewFactory, viewIds) {
            @Override
            protected void bindData(int pos, Object item, View[] views) {
                AutoListAdapter.this.bindData(pos, item, views);
            }
        };
        mConsignor = efficientAdapter;
    }

    /**
     * Appends to the end of the caller's list through a raw cast, because the wildcard type allows
     * no add. The list must be mutable, and a null listData.data makes addAll throw.
     */
    @Override
    public void appendData(ListData listData) {
        ((List) efficientAdapter.mDataList).addAll(listData.data);
    }

    /**
     * 头部插入数据
     */
    @Override
    public void insertDataAtHead(ListData listData) {
        ((List) efficientAdapter.mDataList).addAll(0, listData.data);
    }

    /**
     * Drawables are unbound before the data list is emptied.
     */
    @Override
    protected void releaseListData() {
        efficientAdapter.unBindDrawables();
        efficientAdapter.mDataList.clear();
    }

    @Override
    public void unBindDrawables() {
        efficientAdapter.unBindDrawables();
    }

    protected abstract void bindData(int pos, Object item, View[] views);

    /**
     * Default image hook binds nothing and returns true.
     */
    protected boolean bindImage(int pos, Object item, ImageView[] av) {
        return true;
    }
}
