/*
 * ExpandableListView with no group indicator, divider or cache color hint that keeps the adapter
 * it was given so callers can get it back typed.
 */
package zenratro.autolist.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import zenratro.autolist.adapter.api.AutoExpandableListAdapter;

public class BaseExpandableListView extends ExpandableListView
{
    private ExpandableListAdapter mAdapter;

    public BaseExpandableListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }

    public BaseExpandableListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public BaseExpandableListView(Context context)
    {
        super(context);
        initView();
    }

    private void initView()
    {
        setGroupIndicator(null);
        setCacheColorHint(0);
        setDivider(null);
    }

    /**
     * Sets the adapter on the list and keeps this same instance for the two getters below.
     */
    public void setExpandableListAdpter(ExpandableListAdapter adapter)
    {
        super.setAdapter(adapter);
        mAdapter = adapter;
    }

    public Object getAdapterObject()
    {
        return mAdapter;
    }

    /**
     * Returns null when no adapter was set or it is not an AutoExpandableListAdapter.
     */
    public AutoExpandableListAdapter getBaseExpandableListAdapter()
    {
        if (mAdapter instanceof AutoExpandableListAdapter)
            return (AutoExpandableListAdapter) mAdapter;
        else
            return null;
    }
}
