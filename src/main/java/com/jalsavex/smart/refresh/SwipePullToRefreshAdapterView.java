/*
 * Adds the scroll-driven behaviour shared by list and grid widgets; subclasses only build the
 * concrete AbsListView, and this class wires its listeners. The scroll callback keeps the
 * pull-down swipe enabled only while the list sits at its very top, and it records the last
 * visible position. When scrolling stops, the scroll-state callback compares that position with
 * the adapter's last index and starts load-more through handleOnPullUp. After a refresh completes,
 * an empty adapter swaps in the empty view and a non-empty one restores the list.
 */
package com.jalsavex.smart.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class SwipePullToRefreshAdapterView<V extends AbsListView> extends SwipePullToRefreshBase<V> {
    /**
     * 用于用户滑到底部自动加载更多.
     */
    protected int visibleLastIndex = 0;

    /**
     * Top padding of the list, read again on every global layout. onScroll compares the first
     * child's top with it to tell whether the list is scrolled fully up.
     */
    protected int paddingTop = 0;
    //第一次刷新
    protected boolean mFirstRefresh = true;

    public SwipePullToRefreshAdapterView(Context context) {
        super(context);
    }

    public SwipePullToRefreshAdapterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipePullToRefreshAdapterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected V createRefreshableView(Context context, AttributeSet attrs) {
        final V refreshableView = createRefreshableViewInner(context, attrs);
        // Padding can change after construction, so it is read on each layout pass rather than
        // once.
        refreshableView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                paddingTop = refreshableView.getPaddingTop();
            }
        });
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //ADAPTER内的个数，在添加头部和底部VIEW后，需要减1
                int itemsLastIndex = mRefreshableView.getAdapter().getCount() - 1;
                // Load-more needs all four conditions: scrolling at rest, the last visible
                // position equal to the adapter's last index, no load running, and an up mode. For
                // example, 15 items give last index 14, so first visible 10 with 5 visible items
                // triggers it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == itemsLastIndex
                        && !isLoading
                        && isSupportUpRefresh()) {
                    handleOnPullUp();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean ableToPull = false;
                // With no children laid out, ableToPull stays false and the swipe is turned off.
                if (mRefreshableView != null && mRefreshableView.getChildCount() > 0) {
                    // for ListView
                    boolean top = mRefreshableView.getFirstVisiblePosition() == 0;
                    boolean topChildAligned = mRefreshableView.getChildAt(0).getTop() == paddingTop;
                    // The first scroll callback checks only that position 0 is visible. Later
                    // callbacks also require the first child's top to equal the top padding, so a
                    // partly scrolled first row does not enable pull-down.
                    if (mFirstRefresh) {
                        mFirstRefresh = false;
                        ableToPull = top;
                    } else {
                        ableToPull = top && topChildAligned;
                    }
                }
                // As in onCompletedRefresh, only modes that allow pull-down enable the swipe.
                mSwipeLayout.setEnabled(ableToPull && isSupportDownRefreshMode());
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        return refreshableView;
    }

    @Override
    protected void handleStyledAttributes(TypedArray a) {
        super.handleStyledAttributes(a);
    }

    @Override
    protected void handleOnCompletedRefresh() {
        // Runs after each completed refresh: zero items show the empty view, and anything else
        // puts the list back into the container.
        if (mRefreshableView.getAdapter().getCount() == 0) {
            showEmptyView();
        } else {
            showRefreshView();
        }
    }

    /**
     * Builds the concrete list or grid; the padding and scroll listeners above are attached to
     * whatever it returns.
     */
    protected abstract V createRefreshableViewInner(Context context, AttributeSet attrs);

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
