/*
 * StyleListView that adds a one-pixel light gray divider and remembers its adapter, with getters
 * that return it cast to one of four adapter interfaces or null.
 */
package zenratro.autolist.listview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import zenratro.autolist.adapter.api.AutoExpandableListAdapter;
import zenratro.autolist.adapter.api.AutoListAdapter;
import zenratro.autolist.adapter.api.EfficientListAdapter;
import zenratro.autolist.adapter.api.ParallelListAdapter;

public class BaseListView extends StyleListView
{
    private ListAdapter adapter;

    /**
     * Each constructor runs StyleListView's setup first, so initView here runs afterwards and can
     * override those settings.
     */
    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseListView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context cxt)
    {
        setDivider(new ColorDrawable(0xFFD1D1D1));
        setDividerHeight(1);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
    }

    /**
     * ListView.getAdapter returns a HeaderViewListAdapter wrapper when headers or footers exist,
     * so the field keeps the instance passed in for the instanceof checks.
     */
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public Object getAdapterObject(){
        return adapter;
    }

    /**
     * Each typed getter returns null when no adapter is set or it does not implement that
     * interface; one adapter can satisfy several getters.
     */
    public EfficientListAdapter getEfficientAdapter(){
        if(adapter instanceof EfficientListAdapter)
            return (EfficientListAdapter)adapter;
        else
            return null;
    }

    public AutoListAdapter getBaseListAdapter(){
        if(adapter instanceof AutoListAdapter)
            return (AutoListAdapter)adapter;
        else
            return null;
    }

    public AutoExpandableListAdapter getBaseExpandableListAdapter(){
        if(adapter instanceof AutoExpandableListAdapter)
            return (AutoExpandableListAdapter)adapter;
        else
            return null;
    }

    public ParallelListAdapter getParallelAdapter(){
        if(adapter instanceof ParallelListAdapter)
            return (ParallelListAdapter)adapter;
        else
            return null;
    }
}
