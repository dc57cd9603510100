/*
 * Pull-to-refresh wrapper around a RecyclerView. The scroll callback reads the last visible
 * position from whichever layout manager is attached. When scrolling stops on the adapter's last
 * item with no load running and an up mode set, it starts load-more through handleOnPullUp. After
 * each completed refresh, an empty adapter swaps in the empty view and a non-empty one restores
 * the list. Unlike the list variant, it does not change the swipe's enabled state while scrolling.
 */
package com.jalsavex.smart.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class SwipePullToRefreshRecyclerView extends SwipePullToRefreshBase<RecyclerView> {
    /**
     * Read again on every onScrolled call, so a layout manager swapped at run time is picked up.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * 记录StaggeredGridLayoutManager最后一个数据位置
     */
    private int[] mLastPositions;

    protected int paddingTop = 0;
    /**
     * 用于用户滑到底部自动加载更多.
     */
    protected int visibleLastIndex = 0;

    //第一次刷新
    protected boolean mFirstRefresh = true;

    public SwipePullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public SwipePullToRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipePullToRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // The widget's XML attributes are passed on to the inner RecyclerView.
        final RecyclerView recyclerView = new RecyclerView(context, attrs);
        recyclerView.setId(R.id.smartSwipeRecyclerView);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                paddingTop = recyclerView.getPaddingTop();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 滑动到底部自动加载更多
             *
             * @param recyclerView
             * @param newState
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //ADAPTER内的个数，在添加头部和底部VIEW后，需要减1
                int itemsLastIndex = mRefreshableView.getAdapter().getItemCount() - 1;
                // Load-more needs all four conditions: scrolling at rest, the last visible
                // position equal to the adapter's last index (19 for 20 items), no load running,
                // and an up mode.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && visibleLastIndex == itemsLastIndex
                        && !isLoading
                        && isSupportUpRefresh()) {
                    handleOnPullUp();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mLayoutManager = recyclerView.getLayoutManager();
                if (mLayoutManager instanceof LinearLayoutManager) {
                    // For linear and grid managers only a fully visible item counts, so the last
                    // row must be entirely on screen before load-more can fire.
                    visibleLastIndex = ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
                } else if (mLayoutManager instanceof GridLayoutManager) {
                    visibleLastIndex = ((GridLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
                } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    ((StaggeredGridLayoutManager) mLayoutManager).invalidateSpanAssignments();
                    // One slot per span, allocated again when the span count changes.
                    if (mLastPositions == null || mLastPositions.length != ((StaggeredGridLayoutManager) mLayoutManager).getSpanCount()) {
                        mLastPositions = new int[((StaggeredGridLayoutManager) mLayoutManager).getSpanCount()];
                    }
                    ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(mLastPositions);
                    // Each span reports its own last visible item, which may be only partly shown.
                    // The largest is taken as the last visible position, for example 42 from [40,
                    // 42, 41].
                    visibleLastIndex = findMaxPosition(mLastPositions);
                }
            }
        });

        return recyclerView;
    }

    @Override
    protected void handleStyledAttributes(TypedArray a) {
        super.handleStyledAttributes(a);
    }

    @Override
    protected void handleOnCompletedRefresh() {
        // Zero items show the empty view; otherwise the RecyclerView goes back into the container.
        if (mRefreshableView.getAdapter().getItemCount() == 0) {
            showEmptyView();
        } else {
            showRefreshView();
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // A null adapter is ignored and the current one stays.
        if (adapter == null) {
            return;
        }
        mRefreshableView.setAdapter(adapter);
    }

    /**
     * Linear scan for the largest value, starting from the first entry. This relies on the array
     * having at least one slot, which the span-count sizing provides, since a staggered grid has
     * one span or more.
     */
    private int findMaxPosition(int[] positions) {
        int max = positions[0];
        for (int value : positions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
