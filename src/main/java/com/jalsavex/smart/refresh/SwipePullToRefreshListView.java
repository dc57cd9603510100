/*
 * Pull-to-refresh list that cannot be subclassed. Its scroll, load-more and empty-view handling
 * comes from SwipePullToRefreshAdapterView, and this class only builds the ListView.
 */
package com.jalsavex.smart.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public final class SwipePullToRefreshListView extends SwipePullToRefreshAdapterView<ListView> {
    public SwipePullToRefreshListView(Context context) {
        this(context, null);
    }

    public SwipePullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipePullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ListView createRefreshableViewInner(Context context, AttributeSet attrs) {
        final ListView lv = new ListView(context, attrs);
        lv.setId(R.id.smartSwipeListView);
        return lv;
    }
}
