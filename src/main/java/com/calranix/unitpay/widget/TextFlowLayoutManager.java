package com.calranix.unitpay.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays out items of different widths left to right, starting a new row when the next one does not
 * fit. The list grows to hold all rows; it does not scroll.
 */
public class TextFlowLayoutManager extends RecyclerView.LayoutManager {

    private final int horizontalSpacing;
    private final int verticalSpacing;

    /**
     * @param horizontalSpacing pixels between two items of a row
     * @param verticalSpacing   pixels between two rows
     */
    public TextFlowLayoutManager(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            // Wraps unless the row is still empty: an item wider than the list gets a row of its
            // own.
            if (x > left && x + width > right) {
                x = left;
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            layoutDecorated(child, x, y, x + width, y + height);
            x += width + horizontalSpacing;
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
