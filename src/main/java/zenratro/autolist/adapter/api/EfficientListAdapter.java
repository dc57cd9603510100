/*
 * Serves a flat list through one GetViewWorker with a single view type. Rows are built by the
 * ViewFactory when one is set and are otherwise inflated from layoutId. Each row's looked-up views
 * then go with its item to the abstract bindData. The adapter reads the caller's list directly
 * rather than a copy.
 */
package zenratro.autolist.adapter.api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import zenratro.autolist.basic.BaseAdapter;
import zenratro.autolist.consign.OneAdapterBase;
import zenratro.autolist.core.GetViewWorker;
import zenratro.autolist.viewfactory.SimpleViewFactory;
import zenratro.autolist.viewfactory.ViewFactory;

/**
 * 提取ListAdapter公共部分代码, 减少代码重复和运行时消耗, 保证高效
 * <p>
 * 例如: 方法的重载, 频繁的创建对象
 * <p>
 * 注意!! 如果要使用非pullToRefresh的ListView,
 * 必须设置isAgentNeeded(false)
 */
public abstract class EfficientListAdapter extends BaseAdapter {
    protected List<?> mDataList;
    protected Context mContext;
    protected ViewFactory mViewFactory;
    private LayoutInflater inflater;
    private GetViewWorker worker;
    private int layoutId;

    public EfficientListAdapter(Context context, List<?> dataList, int layoutId, int[] viewIds) {
        this.layoutId = layoutId;
        initialize(context, dataList, viewIds);
    }

    public EfficientListAdapter(Context context, List<?> dataList, SimpleViewFactory viewFactory) {
        // The SimpleViewFactory provides the view ids, so layoutId stays unused.
        mViewFactory = viewFactory;
        initialize(context, dataList, viewFactory.getIds());
    }

    public EfficientListAdapter(Context context, List<?> dataList, ViewFactory viewFactory, int[] viewIds) {
        mViewFactory = viewFactory;
        initialize(context, dataList, viewIds);
    }

    private void initialize(Context context, List<?> dataList, int[] viewIds) {
        mContext = context;
        this.mDataList = dataList;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        worker = new GetViewWorker() {

            @Override
            public View newView(int pos, ViewGroup parent, boolean isViewTypeNeeded) {
                // mViewFactory is null only when the layout-id constructor was used.
                if (mViewFactory == null) {
                    return OneAdapterBase.inflate(inflater, layoutId, parent, false);
                } else {
                    return mViewFactory.createView(mContext);
                }
            }

            @Override
            public void bindData(int pos, int viewType, int dataPos, View[] views, boolean isViewTypeNeeded) {
                // The viewType argument serves as the item position here, and getItem gives null
                // for a position past the end.
                EfficientListAdapter.this.bindData(viewType, getItem(viewType), views);
            }

            @Override
            public int viewType(int pos, int viewType, boolean isViewTypeNeeded) {
                return 0;
            }
        };
        // One id array, for the single view type.
        worker.setViewIDs(new int[][]{viewIds});
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // pos fills both position arguments of the worker.
        return worker.getView(false, pos, pos, convertView, parent);
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than throwing.
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int pos) {
        // Positions at or past the end give null instead of throwing; a negative position still
        // throws from get.
        if (pos >= mDataList.size()) return null;
        return mDataList.get(pos);
    }

    @Override
    public void unBindDrawables() {
        worker.unBindDrawables();
    }

    protected abstract void bindData(int pos, Object item, View[] views);
}
