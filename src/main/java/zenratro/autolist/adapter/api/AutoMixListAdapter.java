/*
 * Wraps a MixListAdapter, whose rows can use several layouts, so the AdapterAutoAgent base can
 * manage the list's data. Layouts are given as parallel arrays: layoutIds[i] or
 * viewFactoryArray[i] builds row kind i, and viewIds[i] lists the view ids for that kind. The
 * inner adapter forwards its getItemViewType and bindData calls to this class, and the layoutIndex
 * it supplies reaches the abstract bindData.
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

/**
 * 可以自动管理数据的MixListView Adapter
 *
 */
public abstract class AutoMixListAdapter extends AdapterAutoAgent {
    private MixListAdapter mixAdapter;

    public AutoMixListAdapter(Context applicationContext, List<?> dataList, int[] layoutIds, int[][] viewIds) {
        super(applicationContext);
        initAdapter(applicationContext, dataList, layoutIds, viewIds);
    }

    public AutoMixListAdapter(Context applicationContext, List<?> dataList, ViewFactory[] viewFactoryArray, int[][] viewIds) {
        super(applicationContext);
        initAdapter(applicationContext, dataList, viewFactoryArray, viewIds);
    }

    public AutoMixListAdapter(Context applicationContext, List<?> dataList, SimpleViewFactory[] viewFactoryArray) {
        super(applicationContext);
        // Collects each factory's own ids into the id table. With two factories, viewIds[0] comes
        // from factory 0 and viewIds[1] from factory 1.
        int[][] viewIds=new int[viewFactoryArray.length][];
        for (int i=0;i<viewFactoryArray.length;i++){
            viewIds[i]=viewFactoryArray[i].getIds();
        }
        initAdapter(applicationContext, dataList, viewFactoryArray, viewIds);
    }

    public AutoMixListAdapter(Context applicationContext, List<?> dataList, int[] layoutIds, int[][] viewIds, ListLoadingViewAppearance loadingViewAppearance) {
        super(applicationContext, loadingViewAppearance);
        initAdapter(applicationContext, dataList, layoutIds, viewIds);
    }

    public AutoMixListAdapter(Context applicationContext, List<?> dataList, ViewFactory[] viewFactoryArray, int[][] viewIds, ListLoadingViewAppearance loadingViewAppearance) {
        super(applicationContext, loadingViewAppearance);
        initAdapter(applicationContext, dataList, viewFactoryArray, viewIds);
    }

    private void initAdapter(Context applicationContext, List<?> dataList, int[] layoutIds, int[][] viewIds) {
        mixAdapter = new MixListAdapter(applicationContext, dataList, layoutIds, viewIds) {
            @Override
            public int getItemViewType(int position) {
                // The row type is decided by this outer object's getItemViewType, not by the inner
                // adapter.
                return AutoMixListAdapter.this.getItemViewType(position);
            }

            @Override
            public void bindData(int layoutIndex, int position, Object item, View[] views) {
                AutoMixListAdapter.this.bindData(layoutIndex, position, item, views);
            }
        };
        mConsignor = mixAdapter;
    }

    private void initAdapter(Context applicationContext, List<?> dataList, ViewFactory[] viewFactoryArray, int[][] viewIds) {
        mixAdapter = new MixListAdapter(applicationContext, dataList, viewFactoryArray, viewIds) {
            @Override
            public int getItemViewType(int position) {
                return AutoMixListAdapter.this.getItemViewType(position);
            }

            @Override
            public void bindData(int layoutIndex, int position, Object item, View[] views) {
                AutoMixListAdapter.this.bindData(layoutIndex, position, item, views);
            }
        };
        mConsignor = mixAdapter;
    }

    /**
     * Appends at the end of the caller's list through a raw cast; the list must be mutable.
     */
    @Override
    public void appendData(ListData listData) {
        ((List) mixAdapter.mDataList).addAll(listData.data);
    }

    /**
     * Drawables are unbound before the data list is emptied.
     */
    @Override
    protected void releaseListData() {
        mixAdapter.unBindDrawables();
        mixAdapter.mDataList.clear();
    }

    @Override
    public void unBindDrawables() {
        mixAdapter.unBindDrawables();
    }

    protected abstract void bindData(int layoutIndex, int position, Object item, View[] views);

    /**
     * Default image hook binds nothing and returns true.
     */
    protected boolean bindImage(int layoutIndex, int position, Object item, ImageView[] av) {
        return true;
    }
}
