/*
 * Builds expandable-list rows through two GetViewWorker objects, one for group rows and one for
 * child rows, each with a single view type and one id array. Once a row exists, its looked-up
 * views go with its data item to the abstract bindGroupData or bindChildData. A group row can use
 * one layout when expanded and another when collapsed, and a child row one layout for the last
 * child and another for the rest. Each layout comes from a ViewFactory when one is set and is
 * otherwise inflated from its layout id. Every constructor ends in one of two full constructors,
 * which store factories or ids and then call initialize.
 */
package zenratro.autolist.adapter.api;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.List;

import zenratro.autolist.basic.BaseExpandableListAdapter;
import zenratro.autolist.consign.OneAdapterBase;
import zenratro.autolist.core.GetViewWorker;
import zenratro.autolist.viewfactory.SimpleViewFactory;
import zenratro.autolist.viewfactory.ViewFactory;

/**
 * 提取ListAdapter公共部分代码, 减少代码重复和运行时消耗, 保证高效
 * <p>
 * 例如: 方法的重载, 频繁的创建对象
 * <p>
 * 注意!! 如果要使用非pullToRefresh的ExpandableListView,
 * 必须设置isAgentNeeded(false)
 */
public abstract class EfficientExpandableListAdapter extends BaseExpandableListAdapter {
    protected List<?> mGroupData;

    /**
     * Raw list whose entries are the child lists, indexed by group position; it may hold more
     * entries than there are groups.
     */
    protected List mChildData;
    private LayoutInflater inflater;
    /**
     * The layout ids are read only when the matching factory is null, which is the case for
     * adapters built from layout ids.
     */
    private int collapsedGroupLayoutId;
    private int expandedGroupLayoutId;

    private int childLayoutId;

    private int lastChildLayoutId;

    protected ViewFactory mCollapsedGroupViewFactory;

    protected ViewFactory mExpandedGroupViewFactory;
    protected ViewFactory mChildViewFactory;
    protected ViewFactory mLastChildViewFactory;

    private GetViewWorker groupWorker;
    private GetViewWorker childWorker;

    private boolean expandedByDefault;


    /**
     * When set, getGroupView expands every group it draws.
     */
    public void setExpandedByDefault(boolean expandedByDefault) {
        this.expandedByDefault = expandedByDefault;
    }

    public EfficientExpandableListAdapter(Context context,
                                          List<?> groupData, int groupLayoutId, int[] groupViewIds, List<? extends List<?>> childData,
                                          int childLayoutId, int[] childViewIds) {
        // The same layout serves both group states and both child kinds.
        this(context, groupData, groupLayoutId, groupLayoutId, groupViewIds, childData, childLayoutId, childLayoutId, childViewIds);
    }


    public EfficientExpandableListAdapter(Context context,
                                          List<?> groupData, int expandedGroupLayoutId, int collapsedGroupLayoutId, int[] groupViewIds, List<? extends List<?>> childData,
                                          int childLayoutId, int[] childViewIds) {
        // Argument order matters: the expanded layout comes before the collapsed one.
        this(context, groupData, expandedGroupLayoutId, collapsedGroupLayoutId, groupViewIds, childData, childLayoutId, childLayoutId, childViewIds);
    }

    public EfficientExpandableListAdapter(Context context,
                                          List<?> groupData, SimpleViewFactory groupFactory, List<? extends List<?>> childData,
                                          SimpleViewFactory childFactory) {

        this(context, groupData, groupFactory, groupFactory, groupFactory.getIds(), childData, childFactory, childFactory, childFactory.getIds());
    }

    public EfficientExpandableListAdapter(Context context,
                                          List<?> groupData, SimpleViewFactory expandedGroupFactory, SimpleViewFactory collapsedGroupFactory, List<? extends List<?>> childData,
                                          SimpleViewFactory childFactory) {

        // Group view ids come from the expanded factory alone, so the collapsed factory's views
        // must carry the same ids in the same order.
        this(context, groupData, expandedGroupFactory, collapsedGroupFactory, expandedGroupFactory.getIds(), childData, childFactory, childFactory, childFactory.getIds());
    }


    public EfficientExpandableListAdapter(Context context,
                                          List<?> groupData, ViewFactory groupFactory, int[] groupViewIds, List<? extends List<?>> childData,
                                          ViewFactory childFactory, int[] childViewIds) {
        this(context, groupData, groupFactory, groupFactory, groupViewIds, childData, childFactory, childFactory, childViewIds);
    }


    public EfficientExpandableListAdapter(Context context,
                                          List<?> groupData, ViewFactory expandedGroupFactory, ViewFactory collapsedGroupFactory, int[] groupViewIds, List<? extends List<?>> childData,
                                          ViewFactory childFactory, int[] childViewIds) {
        this(context, groupData, expandedGroupFactory, collapsedGroupFactory, groupViewIds, childData, childFactory, childFactory, childViewIds);
    }

    public EfficientExpandableListAdapter(final Context context,
                                          List<?> groupData, ViewFactory expandedGroupFactory, ViewFactory collapsedGroupFactory, int[] groupViewIds, List<? extends List<?>> childData,
                                          ViewFactory childFactory, ViewFactory lastChildFactory, int[] childViewIds) {
        this.mExpandedGroupViewFactory = expandedGroupFactory;
        this.mCollapsedGroupViewFactory = collapsedGroupFactory;
        this.mChildViewFactory = childFactory;
        this.mLastChildViewFactory = lastChildFactory;
        initialize(context, groupData, groupViewIds, childData, childViewIds);
    }

    /**
     * Leaves all factories null, so every row is inflated from these layout ids.
     */
    public EfficientExpandableListAdapter(final Context context,
                                          List<?> groupData, int expandedGroupLayoutId, int collapsedGroupLayoutId, int[] groupViewIds, List<? extends List<?>> childData,
                                          int childLayoutId, int lastChildLayoutId, int[] childViewIds) {
        this.expandedGroupLayoutId =expandedGroupLayoutId;
        this.collapsedGroupLayoutId=collapsedGroupLayoutId;
        this.childLayoutId=childLayoutId;
        this.lastChildLayoutId =lastChildLayoutId;
        initialize(context, groupData, groupViewIds, childData, childViewIds);
    }

    /**
     * mGroupData and mChildData keep the caller's lists rather than copies, so the caller and the
     * adapter share the same data.
     */
    private void initialize(final Context context, List<?> groupData, int[] groupViewIds, List<? extends List<?>> childData, int[] childViewIds) {
        this.mGroupData = groupData;
        this.mChildData = childData;
        // The inflater is fetched once here and reused for every inflated row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupWorker = new GetViewWorker() {
            @Override
            public View newView(int viewType, ViewGroup parent, boolean isExpanded) {
                // The third argument carries the isExpanded state from getGroupView and chooses
                // between the two group layouts.
                if (isExpanded) {
                    if (mExpandedGroupViewFactory != null) {
                        return mExpandedGroupViewFactory.createView(context);
                    } else {
                        return OneAdapterBase.inflate(inflater, expandedGroupLayoutId, parent, false);
                    }
                } else {
                    if (mCollapsedGroupViewFactory != null) {
                        return mCollapsedGroupViewFactory.createView(context);
                    } else {
                        return OneAdapterBase.inflate(inflater, collapsedGroupLayoutId, parent, false);
                    }
                }
            }

            @Override
            public int viewType(int position, int viewTypeID, boolean isExpanded) {
                // Always 0, because group rows have a single view type that matches the single id
                // array set below.
                return 0;
            }

            @Override
            public void bindData(int position, int pos, int viewType, View[] views, boolean isExpanded) {
                // pos is the group position, and the item is fetched through getGroup.
                bindGroupData(isExpanded, pos, getGroup(pos), views);
            }
        };
        // setViewIDs takes one array per view type; each worker here has exactly one.
        groupWorker.setViewIDs(new int[][]{groupViewIds});
        childWorker = new GetViewWorker() {

            @Override
            public View newView(int viewType, ViewGroup parent, boolean isLastChild) {
                // For children, the third argument is isLastChild from getChildView.
                if (isLastChild) {
                    if (mLastChildViewFactory != null) {
                        return mLastChildViewFactory.createView(context);
                    } else {
                        return OneAdapterBase.inflate(inflater, lastChildLayoutId, parent, false);
                    }
                } else {
                    if (mChildViewFactory != null) {
                        return mChildViewFactory.createView(context);
                    } else {
                        return OneAdapterBase.inflate(inflater,childLayoutId, parent, false);
                    }
                }
            }

            @Override
            public int viewType(int position, int viewTypeID, boolean isLastChild) {
                return 0;
            }

            @Override
            public void bindData(int position, int pos, int viewType, View[] views, boolean isLastChild) {
                // This call treats pos as the group position and the viewType argument as the
                // child position, and uses the pair to fetch the item through getChild.
                bindChildData(isLastChild, pos, viewType, getChild(pos, viewType), views);
            }
        };
        childWorker.setViewIDs(new int[][]{childViewIds});
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final View groupView = groupWorker.getView(isExpanded, groupPosition, 0, convertView, parent);
		// The row is built before expandGroup runs, so this call's row uses the isExpanded state
		// it was given. parent must be an ExpandableListView, or the cast throws.
		if (expandedByDefault) ((ExpandableListView) parent).expandGroup(groupPosition);
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        return childWorker.getView(isLastChild, groupPosition, childPosition, convertView, parent);
    }

    @Override
    public int getGroupCount() {
        return mGroupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group position outside mChildData throws. Entries past the group count, such as a
        // trailing empty list, are not reached while positions stay below getGroupCount.
        return ((List) mChildData.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) mChildData.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups: the first child of every
        // group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    protected abstract void bindGroupData(boolean isExpanded, int groupPosition, Object item,
                                          View[] views);

    protected abstract void bindChildData(boolean isLastChild, int groupPosition, int childPosition, Object item, View[] views);

    @Override
    public void unBindDrawables() {
        // Releases the drawables held by both workers, for group rows and child rows.
        groupWorker.unBindDrawables();
        childWorker.unBindDrawables();
    }
}
