/*
 * Pull-to-refresh grid. The scroll, load-more and empty-view logic comes from
 * SwipePullToRefreshAdapterView, and this class only builds the GridView.
 */
package com.jalsavex.smart.refresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.GridView;

public class SwipePullToRefreshGridView extends SwipePullToRefreshAdapterView<GridView> {
    public SwipePullToRefreshGridView(Context context) {
        super(context);
    }

    public SwipePullToRefreshGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipePullToRefreshGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected GridView createRefreshableViewInner(Context context, AttributeSet attrs) {
        final GridView gridView = new GridView(context, attrs);
        gridView.setId(R.id.smartSwipeGridView);
        return gridView;
    }
}
