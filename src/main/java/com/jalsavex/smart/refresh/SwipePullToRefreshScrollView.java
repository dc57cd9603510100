/*
 * Pull-to-refresh for arbitrary content. The refreshable view is a NestedScrollView subclass, and
 * through the isAddChildView hook the extra child placed in this widget is moved into it after
 * layout. Reaching the bottom of the scroll starts load-more. Completing a refresh always shows
 * the scroll view, never the empty view.
 */
package com.jalsavex.smart.refresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SwipePullToRefreshScrollView extends SwipePullToRefreshBase<SwipePullToRefreshScrollView.BottomNotifyScrollView> {

    /**
     * Inner, non-static class, so it can read the outer isLoading and call handleOnPullUp.
     */
    class BottomNotifyScrollView extends NestedScrollView {
        public BottomNotifyScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // The bottom is reached when the scroll offset plus the visible height equals the
            // content height. For example, content 2000 px tall in an 800 px view reaches it at
            // offset 1200. Offset 0 is excluded, so the top position never counts as the bottom.
            if (t != 0 && (t + getMeasuredHeight()) == getChildAt(0).getMeasuredHeight()) {
                if (isLoading) {
                    return;
                }
                // The mode is checked inside handleOnPullUp.
                handleOnPullUp();
            }
        }
    }

    public SwipePullToRefreshScrollView(Context context) {
        this(context, null);
    }

    public SwipePullToRefreshScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipePullToRefreshScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected BottomNotifyScrollView createRefreshableView(Context context, AttributeSet attrs) {
        BottomNotifyScrollView scrollView = new BottomNotifyScrollView(context, attrs);
        scrollView.setId(R.id.smartSwipeScrollview);
        return scrollView;
    }

    @Override
    protected void addChildView(Context context, BottomNotifyScrollView refreshableView, View childAt) {
        super.addChildView(context, refreshableView, childAt);
        if (refreshableView != null && childAt != null) {
            refreshableView.removeAllViews();
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            childAt.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            refreshableView.addView(childAt, params);
        }
    }

    @Override
    protected void handleOnCompletedRefresh() {
        showRefreshView();
    }

    @Override
    protected boolean isAddChildView() {
        return true;
    }

    @Override
    protected boolean isShowEmptyViewInInit() {
        return false;
    }
}
