/*
 * Wraps an EfficientExpandableListAdapter so the AdapterAutoAgent base can manage an expandable
 * list's data. Each initAdapter builds the inner adapter, routes its group and child binding hooks
 * back to this class's abstract methods, and stores it in mConsignor. Group data and child data
 * live in the inner adapter's lists, which are the lists passed to the constructor. The child list
 * holds one list per group plus one trailing empty list, added at construction and again after
 * each release. appendData inserts in front of that trailing entry so that the entry stays last.
 */
package zenratro.autolist.adapter.api;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import zenratro.autolist.api.ListData;
import zenratro.autolist.consign.AdapterAutoAgent;
import zenratro.autolist.view.ListLoadingViewAppearance;
import zenratro.autolist.viewfactory.SimpleViewFactory;
import zenratro.autolist.viewfactory.ViewFactory;

/**
 * 可以自动管理数据的ExpandableListView Adapter
 *
 * 对ListData的使用是有讲究的
 * ListData是一个组合类(ListData为列表数据data，而ListData中还包含了子列表数据childData)
 * 此adapter的childData是由一个ListData的childData集合提供的(list.<ListData>)
 * 而ListData中的代表组列表数据的data则等同包含多个单一子列表数据
 * 也即childData.size()>=data.size()
 * 目前设定在ListAdapter中的childData的size()==data.size()，且childData中一定会多一个empty数据(List<T>)，这部分需要添加的时候必须要注意
 *
 */
public abstract class AutoExpandableListAdapter extends AdapterAutoAgent {
    private EfficientExpandableListAdapter innerAdapter;

    /**
     * Forwards to the inner adapter, whose getGroupView then expands each group as its row is
     * built.
     */
    public void setExpandedByDefault(boolean expandedByDefault) {
        innerAdapter.setExpandedByDefault(expandedByDefault);
    }

    public AutoExpandableListAdapter(Context applicationContext,
                                     List<?> groupData, SimpleViewFactory groupFactory, List<? extends List<?>> childData,
                                     SimpleViewFactory childFactory) {
        super(applicationContext);
        // The SimpleViewFactory supplies its own view ids, so one factory per row kind is enough.
        initAdapter(applicationContext,groupData,groupFactory,groupFactory.getIds(),childData,childFactory,childFactory.getIds());
    }

    public AutoExpandableListAdapter(Context applicationContext,
                                     List<?> groupData, ViewFactory groupFactory, int[] groupViewIds, List<? extends List<?>> childData,
                                     ViewFactory childFactory, int[] childViewIds) {
        super(applicationContext);
        initAdapter(applicationContext,groupData,groupFactory,groupViewIds,childData,childFactory,childViewIds);
    }

    public AutoExpandableListAdapter(Context applicationContext,
                                     List<?> groupData, int groupLayoutId, int[] groupViewIds, List<? extends List<?>> childData,
                                     int childLayoutId, int[] childViewIds) {
        super(applicationContext);
        initAdapter(applicationContext,groupData,groupLayoutId,groupViewIds,childData,childLayoutId,childViewIds);
    }

    public AutoExpandableListAdapter(Context applicationContext,
                                     List<?> groupData, int groupLayoutId, int[] groupViewIds, List<? extends List<?>> childData,
                                     int childLayoutId, int[] childViewIds,ListLoadingViewAppearance loadingViewAppearance) {
        super(applicationContext, loadingViewAppearance);
        initAdapter(applicationContext,groupData,groupLayoutId,groupViewIds,childData,childLayoutId,childViewIds);
    }

    private void initAdapter(Context applicationContext,
                             List<?> groupData, int groupLayoutId, int[] groupViewIds, List<? extends List<?>> childData,
                             int childLayoutId, int[] childViewIds) {
        // The anonymous subclass only forwards binding to this adapter's abstract methods, so
        // subclasses bind rows without touching the inner adapter.
        innerAdapter=new EfficientExpandableListAdapter(applicationContext, groupData, groupLayoutId, groupViewIds, childData, childLayoutId, childViewIds) {
            @Override
            protected void bindGroupData(boolean isExpanded, int groupPosition, Object item, View[] views) {
                AutoExpandableListAdapter.this.bindGroupData(isExpanded,groupPosition,item,views);
            }

            @Override
            protected void bindChildData(boolean isLastChild, int groupPosition, int childPosition, Object childItem, View[] views) {
                AutoExpandableListAdapter.this.bindChildData(isLastChild,groupPosition,childPosition,childItem,views);
            }
        };
        // Adds to the child list the caller passed in, so that list must be mutable and ends up
        // one entry longer than the group list.
        this.addTrailingEmptyChildList();
        mConsignor=innerAdapter;
    }

    private void initAdapter(Context applicationContext,
                              List<?> groupData, ViewFactory groupFactory, int[] groupViewIds, List<? extends List<?>> childData,
                              ViewFactory childFactory, int[] childViewIds) {
        innerAdapter=new EfficientExpandableListAdapter(applicationContext, groupData, groupFactory, groupViewIds, childData, childFactory, childViewIds) {
            @Override
            protected void bindGroupData(boolean isExpanded, int groupPosition, Object item, View[] views) {
                AutoExpandableListAdapter.this.bindGroupData(isExpanded,groupPosition,item,views);
            }

            @Override
            protected void bindChildData(boolean isLastChild, int groupPosition, int childPosition, Object childItem, View[] views) {
                AutoExpandableListAdapter.this.bindChildData(isLastChild,groupPosition,childPosition,childItem,views);
            }
        };
        // Runs after innerAdapter is assigned, because the trailing list goes into
        // innerAdapter.mChildData.
        this.addTrailingEmptyChildList();
        mConsignor=innerAdapter;
    }

    // Appends the trailing empty child list
    private void addTrailingEmptyChildList() {
        innerAdapter.mChildData.add(new ArrayList());
    }

    /**
     * Groups are appended at the end, while child lists go in at size() - 1, just before the
     * trailing empty list. Example: with groups [g1, g2] and children [c1, c2, empty], appending
     * g3 with c3 gives children [c1, c2, c3, empty].
     */
    @Override
    public void appendData(ListData listData) {
        ((List) innerAdapter.mGroupData).addAll(listData.data);
        innerAdapter.mChildData.addAll(innerAdapter.mChildData.size() - 1, listData.childData);
    }

    @Override
    protected void releaseListData() {
        // Drawables are unbound before the lists are cleared. The trailing empty list is then
        // restored, because appendData would otherwise insert at index -1 and throw.
        innerAdapter.unBindDrawables();
        innerAdapter.mGroupData.clear();
        innerAdapter.mChildData.clear();
        addTrailingEmptyChildList();
    }

    @Override
    public void unBindDrawables() {
        innerAdapter.unBindDrawables();
    }

    protected abstract void bindChildData(boolean isLastChild, int groupPosition, int childPosition, Object item, View[] views);

    protected abstract void bindGroupData(boolean isExpanded, int groupPosition, Object item, View[] views);

    /**
     * Default image hooks bind nothing and return true; subclasses may override them.
     */
    protected boolean bindGroupImage(boolean isExpanded, int groupPosition, Object item, ImageView[] av) {
        return true;
    }

    protected boolean bindChildImage(boolean isLastChild, int groupPosition, int childPosition, Object item, ImageView[] av) {
        return true;
    }
}
