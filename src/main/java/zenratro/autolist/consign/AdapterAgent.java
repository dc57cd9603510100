/*
 * Delegating adapter that forwards every OneAdapter call, for flat and expandable lists alike,
 * plus the two notify methods, unchanged to the consignor held in mConsignor. The agent adds no
 * rows, types or state of its own, so the positions, counts and ids seen through it are exactly
 * the consignor's. Subclasses must set mConsignor before the agent is handed to a list; until
 * then, every call fails with a NullPointerException.
 */
package zenratro.autolist.consign;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter 代理
 */
abstract public class AdapterAgent implements OneAdapter {
    /**
     * Receives all the work; no constructor here assigns it, so subclasses set it. If it is
     * replaced, observers registered earlier stay on the old consignor.
     */
    protected OneAdapterBase mConsignor;

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#areAllItemsEnabled()
     */
    @Override
    public boolean areAllItemsEnabled() {
        // Enabled state is entirely the consignor's; the agent enables or disables no rows by
        // itself.
        return mConsignor.areAllItemsEnabled();
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#isEnabled(int)
     */
    @Override
    public boolean isEnabled(int position) {
        return mConsignor.isEnabled(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#registerDataSetObserver(android.database.
     * DataSetObserver)
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers land on the consignor, so they hear about changes whether these are announced
        // through this agent or directly on the consignor.
        mConsignor.registerDataSetObserver(observer);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#unregisterDataSetObserver(android.database.
     * DataSetObserver)
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Removal goes to the current consignor, which must be the same one the observer was
        // registered with.
        mConsignor.unregisterDataSetObserver(observer);
    }

    /**
     * 通知数据已失效
     */
    public void notifyDataSetInvalidated() {
        // The consignor holds the observers added through registerDataSetObserver, so it is the
        // one that announces invalidation.
        mConsignor.notifyDataSetInvalidated();
    }

    /**
     * 通知数据已改变
     */
    public void notifyDataSetChanged() {
        // Changes to the consignor's data can be announced through the agent and reach the same
        // observers.
        mConsignor.notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#getCount()
     */
    @Override
    public int getCount() {
        // Counts pass through untouched: a consignor with 5 rows makes the agent report 5, so a
        // parallel wrapper that sums child counts sees the consignor's size.
        return mConsignor.getCount();
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Positions are not translated; position 2 here is position 2 of the consignor.
        return mConsignor.getItem(position);
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return mConsignor.getItemId(position);
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        // The answer follows the consignor's base class: false for a BaseAdapter subclass and true
        // for a BaseExpandableListAdapter subclass, unless the consignor overrides hasStableIds.
        return mConsignor.hasStableIds();
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView and parent reach the consignor unchanged, so view recycling follows its own
        // type numbering.
        return mConsignor.getView(position, convertView, parent);
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // Types are the consignor's own numbers; a parallel wrapper holding this agent shifts them
        // by the type counts of earlier children.
        return mConsignor.getItemViewType(position);
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // Wrappers read this value to size the agent's type range, so it must cover every type
        // that getItemViewType can return.
        return mConsignor.getViewTypeCount();
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        // Emptiness follows the consignor's rule: row count for BaseAdapter subclasses, group
        // count for BaseExpandableListAdapter subclasses.
        return mConsignor.isEmpty();
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.BaseAdapter#getDropDownView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down views also come from the consignor, using the same positions as getView.
        return mConsignor.getDropDownView(position, convertView, parent);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        // Group and child queries are forwarded even when the consignor is a flat adapter; what
        // they return then depends on its OneAdapterBase implementation.
        return mConsignor.getGroupCount();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return mConsignor.getChildrenCount(groupPosition);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {
        return mConsignor.getGroup(groupPosition);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mConsignor.getChild(groupPosition, childPosition);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        return mConsignor.getGroupId(groupPosition);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mConsignor.getChildId(groupPosition, childPosition);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.ExpandableListAdapter#getGroupView(int,
     * boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return mConsignor.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.ExpandableListAdapter#getChildView(int,
     * int, boolean, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // isLastChild is passed through, so the consignor decides how the last child of a group is
        // drawn.
        return mConsignor.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.ExpandableListAdapter#isChildSelectable(int,
     * int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return mConsignor.isChildSelectable(groupPosition, childPosition);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.ExpandableListAdapter#onGroupExpanded(int)
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        mConsignor.onGroupExpanded(groupPosition);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.ExpandableListAdapter#onGroupCollapsed(int)
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        mConsignor.onGroupCollapsed(groupPosition);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.ExpandableListAdapter#getCombinedChildId(
     * long, long)
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // The consignor builds combined ids, so ids packed through the agent match ids the
        // consignor packs directly.
        return mConsignor.getCombinedChildId(groupId, childId);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.ExpandableListAdapter#getCombinedGroupId(
     * long)
     */
    @Override
    public long getCombinedGroupId(long groupId) {
        return mConsignor.getCombinedGroupId(groupId);
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#getGroupType(int)
     */
    @Override
    public int getGroupType(int groupPosition) {
        // Group and child types use the consignor's numbering, with no offset added.
        return mConsignor.getGroupType(groupPosition);
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#getChildType(int, int)
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return mConsignor.getChildType(groupPosition, childPosition);
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#getGroupTypeCount()
     */
    @Override
    public int getGroupTypeCount() {
        // Group and child type counts are the consignor's, so each must still cover every value
        // the matching getGroupType or getChildType can return.
        return mConsignor.getGroupTypeCount();
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapter#getChildTypeCount()
     */
    @Override
    public int getChildTypeCount() {
        return mConsignor.getChildTypeCount();
    }
}
