/*
 * Footer indicator: a LinearLayout wrapping one ProgressBar whose width and height are read from a
 * dimension resource once, at construction. The owning refresh layout calls show when load-more
 * starts and hide when loading ends, switching the bar between VISIBLE and GONE.
 */
package com.jalsavex.smart.refresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class SwipeFooterLoadView extends LinearLayout {
    private static final int PROGRESS_SIZE_RES=R.dimen.smart_refresh_load_progress_size;

    private ProgressBar mProgressBar;

    public SwipeFooterLoadView(Context context) {
        this(context, null);
    }

    public SwipeFooterLoadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFooterLoadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mProgressBar = new ProgressBar(context);

        // getDimensionPixelSize rounds the resource to whole pixels for the current display, and
        // the same value is used for width and height so the bar stays square.
        int progressBarSize = getResources().getDimensionPixelSize(PROGRESS_SIZE_RES);
        //设置进度条位置
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(progressBarSize, progressBarSize);

        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.LEFT_OF, android.R.id.text1);

        mProgressBar.setLayoutParams(layoutParams);
        addView(mProgressBar);
    }

    protected void show() {
        mProgressBar.setVisibility(VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no space in the footer.
     */
    protected void hide() {
        mProgressBar.setVisibility(GONE);
    }
}
