/*
 * Base for expandable adapters: ids are reported as stable, emptiness follows the group count, and
 * the group and child accessors are declared abstract again so subclasses must implement each one.
 */
package zenratro.autolist.basic;

import android.view.View;
import android.view.ViewGroup;

import zenratro.autolist.consign.OneAdapterBase;

/**
 * 可展开列表适配器的基础实现
 */
abstract public class BaseExpandableListAdapter extends OneAdapterBase {

    /** 
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        // Unlike the flat base, ids are declared stable, so subclass group and child ids must stay
        // tied to the same data across changes.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see zenratro.autolist.consign.OneAdapterBase#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        // Only groups count: zero groups means empty, while groups with no children still make the
        // adapter non-empty.
        return getGroupCount() == 0;
    }

    @Override
    public abstract int getGroupCount();

    @Override
    public abstract int getChildrenCount(int groupPosition);

    @Override
    public abstract Object getGroup(int groupPosition);

    @Override
    public abstract Object getChild(int groupPosition, int childPosition);

    @Override
    public abstract long getGroupId(int groupPosition);

    @Override
    public abstract long getChildId(int groupPosition, int childPosition);

    @Override
    public abstract View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent);

    @Override
    public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent);
}
