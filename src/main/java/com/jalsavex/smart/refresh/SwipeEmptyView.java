/*
 * Holds one full-size placeholder view that is shown when a refreshable list has no data.
 * Construction inflates the default empty layout, and setEmptyView can swap in any other view.
 * Both paths go through replaceContent, which clears the old content and adds the new view with
 * MATCH_PARENT in both directions.
 */
package com.jalsavex.smart.refresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SwipeEmptyView extends LinearLayout {
    public SwipeEmptyView(Context context) {
        this(context, null);
    }

    public SwipeEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater factory = LayoutInflater.from(getContext());
        replaceContent(factory.inflate(R.layout.smart_pulltorefresh_empty_layout, null));
    }

    /**
     * 设置空提示信息
     *
     * @param view
     */
    public void setEmptyView(View view) {
        replaceContent(view);
    }

    /**
     * A null view is ignored, so the current placeholder stays. Otherwise the old content is
     * removed rather than stacked, so each call leaves only the new view.
     */
    private void replaceContent(View view) {
        if (view == null) {
            return;
        }
        removeAllViews();
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
    }
}
