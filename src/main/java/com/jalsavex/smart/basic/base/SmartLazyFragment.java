/*
 * Fragment that defers loading to lazyLoad until its views exist and it is visible. It tracks
 * visibility from both hide/show transactions (onHiddenChanged) and pager user-visible hints.
 */
package com.jalsavex.smart.basic.base;

import android.databinding.ViewDataBinding;

/**
 * 推荐继承于此
 * 懒加载Fragment 仅当Fragment可见时才开始数据加载
 */
public abstract class SmartLazyFragment<B extends ViewDataBinding> extends SmartFragment<B> {
    protected boolean isVisible = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * lazyLoad runs each time the fragment becomes visible after init, not just once, so it must
     * handle repeated calls.
     */
    protected void onVisible() {
        if (isInitialized() && isVisible) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {
    }

    /**
     * Covers a view created while already visible. If the view was created while hidden, the load
     * waits for onVisible.
     */
    protected void initData() {
        if (isInitialized() && isVisible) {
            lazyLoad();
        }
    }
}
