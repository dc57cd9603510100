/*
 * Abstract list adapter that shows items of several view types, building each row either by
 * inflating a layout id or by asking a view factory for that type. Every constructor stores its
 * source array and then calls initialize, which wires an anonymous GetViewWorker to this adapter.
 * The worker asks getItemViewType for a row's type, calls newView for a fresh row, and passes
 * binding on to the subclass's bindData with the item at that position. The value getItemViewType
 * returns is used directly as an index into layoutIds or viewFactories, so it must lie between 0
 * and getViewTypeCount() - 1.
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
 * 混合多种类型的列表适配器
 * 
 */
public  abstract  class MixListAdapter extends BaseAdapter {
    protected Context mContext;

    protected List<?> mDataList;

    private LayoutInflater inflater;

    /** 布局id的数组 **/
    private int layoutIds[];

    /** Viewfactory数组 **/
    private ViewFactory viewFactories[] ;

    private GetViewWorker viewWorker;

    public MixListAdapter(Context context, List<?> dataList, int layoutIds[],
            int[][] viewIDs) {
        // Layout ids are used only when no view factories are set; entry i is inflated for view
        // type i.
        this.layoutIds = layoutIds;
        initialize(context, dataList, viewIDs);
    }

    public MixListAdapter(Context context, List<?> dataList,
            SimpleViewFactory[] viewFactories){
        this.viewFactories = viewFactories;
        // Each factory reports its own child ids, so row i of the id table comes from factory i;
        // with factories A and B the table is {A.getIds(), B.getIds()}.
        int [][]viewIDs = new int[viewFactories.length][];
        for(int i=0; i<viewFactories.length; i++){
            viewIDs[i] = viewFactories[i].getIds();
        }
        initialize(context, dataList, viewIDs);
    }

    public MixListAdapter(Context context, List<?> dataList,
            ViewFactory[] viewFactories, int[][] viewIDs) {
       this.viewFactories = viewFactories;
       initialize(context, dataList, viewIDs);
    }

    private void initialize(Context mContext, List<?> mDataList, int[][] viewIDs) {
        this.mContext = mContext;
        this.mDataList = mDataList;
        // The inflater is fetched once here and reused by newView for every layout-based row.
        inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        viewWorker = new GetViewWorker() {

            @Override
            protected View newView(int viewTypeID, ViewGroup parent,
                    boolean viewExtra) {
                // A non-empty factory array takes precedence; otherwise the type index selects a
                // layout id to inflate.
                if(viewFactories == null ||viewFactories.length == 0){
                    return OneAdapterBase.inflate(inflater, layoutIds[viewTypeID], parent, false);
                }else{
                    return viewFactories[viewTypeID].createView(mContext);
                }
            }

            @Override
            protected int viewType(int dataID, int viewID, boolean viewExtra) {
                // The worker's data id is the list position, so the subclass's getItemViewType
                // decides the type.
                return getItemViewType(dataID);
            }

            @Override
            protected void bindData(int viewTypeID, int dataID, int viewID,
                    View[] itemViews, boolean viewExtra) {
                // The item is looked up through getItem, so a position at or past the end reaches
                // bindData as null data.
                MixListAdapter.this.bindData(viewTypeID, dataID, getItem(dataID), itemViews);
            }
        };
        // The per-type id table built in the constructors is registered with the worker before any
        // getView call can use it.
        viewWorker.setViewIDs(viewIDs);
    }

    @Override
    public int getViewTypeCount() {
        // A non-null factory array decides the count even when layoutIds is unset; for example,
        // three factories give 3 types.
        return (viewFactories!= null) ? viewFactories.length : layoutIds.length ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position serves as both data id and view id, with no extra view, so each list row
        // maps to exactly one item.
        return viewWorker.getView(false, position, position, convertView,
                parent);
    }

    @Override
    public abstract int getItemViewType(int position);

    @Override
    public int getCount() {
        // A null list counts as empty.
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the size yield null instead of an index exception.
        if (position >= mDataList.size())
            return null;
        return mDataList.get(position);
    }

    /**
     *  解绑所有控件上的Drawable
     */
    @Override
    public void unBindDrawables(){
        viewWorker.unBindDrawables();
    }

    /**
     * 控件和数据的绑定
     * @param viewTypeId  当前组件的类型
     * @param position 当前组件在列表中的位置
     * @param data    当前位置的数据
     * @param itemViews 构建当前组件的所有控件
     */
    protected abstract void bindData(int viewTypeId, int position,
            Object data, View[] itemViews);

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted or removed;
        // BaseAdapter reports unstable ids to match.
        return position;
    }

}
