/*
 * Base dialog fragment that builds its content view once and reuses it. On the first
 * onCreateView2Scale it inflates the view, binds it, and runs initViews, attachPresenter and
 * initListeners. initIntent, binding and initData run on every call. onDestroyView detaches the
 * cached view from its parent so it can be returned again, and the presenter is detached in
 * onDestroy. showFragment switches child fragments in one container by hiding the previous one.
 */
package com.jalsavex.smart.basic.base;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalsavex.smart.basic.dialog.SmartLoadingDialog;

import zenratro.app.ScaleDialogFragment;
import zenratro.view.ToastPro;

/**
 * <p>
 * base dialog fragment for provide common method and resource which will be used
 * <p>
 * UI SCALE USED
 */

public abstract class SmartDialogFragment<B extends ViewDataBinding> extends ScaleDialogFragment<B> implements ISmartView {
    protected Bundle mSavedBundle;
    protected FragmentManager mFragmentMgr;
    protected Fragment mChildFragment;
    protected View mRootView = null;
    protected ViewGroup mRootContainer;

    protected Context mContext;
    protected SmartScale mScale;
    protected ISmartPresenter mSmartPresenter;
    private boolean initialized = false;
    private ToastPro toastPro;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The onAttach hook runs before the design size is set, so calling setScale there changes
        // the scale that is used.
        onAttach();
        SmartScale scale = getScale();
        this.mUiScale.setDesignDimen(scale.getWidth(), scale.getHeight());
    }

    protected void onAttach() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hook runs before mSavedBundle and mFragmentMgr are assigned, so it must not rely on
        // them.
        onCreate();

        this.mSavedBundle = savedInstanceState;
        mFragmentMgr = getChildFragmentManager();
    }

    protected void onCreate() {
    }

    @Override
    public final View onCreateView2Scale(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call the view is inflated and set up. On later calls the cached mRootView
        // is returned with only initIntent, binding and initData run again. isNewCreated is true
        // only on the call that built the view.
        mRootContainer = container;
        mContext = getActivity();

        initIntent();

        isNewCreated = false;
        if (mRootView == null) {
            mRootView = getContentView(inflater, container, savedInstanceState);
            if (isBinding()) {
                bindIfNot(mRootView);

            }
            initViews(mRootView);
            attachPresenter();
            initListeners();

            // flag
            initialized = true;

            // instance flag
            isNewCreated = true;
        }


        // bindIfNot runs on both paths, so a reused view is still bound.
        if (isBinding()) {
            bindIfNot(mRootView);
        }
        initData();

        return mRootView;
    }

    /**
     * 解析Intent
     */
    protected abstract void initIntent();

    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getContentViewId(), container, false);
        return contentView;
    }


    protected Bundle getSavedBundle() {
        return this.mSavedBundle;
    }

    /**
     * 初始化布局
     */
    protected abstract void initViews(View contentView);

    protected final boolean isInitialized() {
        return initialized;
    }

    protected abstract int getContentViewId();

    protected abstract void initListeners();

    protected abstract void initData();

    @Override
    public void onDestroyView() {
        // Without this, the cached view would still have its old parent and could not be returned
        // again from onCreateView2Scale.
        if (mRootView != null) {
            if (mRootView.getParent() != null) {
                ViewGroup group = (ViewGroup) mRootView.getParent();
                group.removeView(mRootView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment itself is destroyed.
        detachPresenter();
        super.onDestroy();
    }

    /**
     * 提供Presenter给父类实现
     */
    protected void attachPresenter() {
        if (this.mSmartPresenter != null) {
            return;
        }

        if (this instanceof ISmartGetPresenter) {
            this.mSmartPresenter = ((ISmartGetPresenter) this).getPresenter();
        }

        if (this.mSmartPresenter != null) {
            this.mSmartPresenter.attach(this);
        }
    }

    /**
     * 提供Presenter的解绑给父类实现
     */
    protected void detachPresenter() {
        if (this.mSmartPresenter != null) {
            this.mSmartPresenter.detach();
        }
    }

    protected void setScale(SmartScale scale) {
        this.mScale = scale;
    }

    protected final SmartScale getScale() {
        if (this.mScale == null) {
            this.mScale = SmartScale.builderDefault();
        }
        return this.mScale;
    }

    @Override
    public void showProgress() {
        SmartLoadingDialog.show(getContext(),null);
    }

    @Override
    public void hideProgress() {
        SmartLoadingDialog.close();
    }

    protected void showFragment(Fragment showFragment) {
        // A subclass gives a container id through getChildFragmentId. With the default of 0, the
        // call does nothing.
        if (getChildFragmentId() <= 0) {
            return;
        }

        showFragment(showFragment, getChildFragmentId());
    }

    /**
     * 子类提供容器ID
     */
    protected int getChildFragmentId() {
        return 0;
    }

    protected void showFragment(Fragment showFragment, int containerId) {
        // Showing the current child again does nothing. Example: showing A first stores A as
        // current; hiding A and then adding and showing it leaves A visible. Showing B then hides
        // A and adds and shows B. Showing A again hides B and shows the A that is already added.
        if (this.mChildFragment == showFragment) {
            return;
        }

        FragmentTransaction transaction = mFragmentMgr.beginTransaction();

        // no previous fragment yet, use the current one
        if (this.mChildFragment == null) {
            this.mChildFragment = showFragment;
        }

        // add current fragment and hide previous
        // if current is already added then show it and hide previous
        if (!showFragment.isAdded()) {
            transaction.hide(this.mChildFragment)
                    .add(containerId, showFragment)
                    .hide(showFragment)
                    .show(showFragment)
                    .commit();
        } else {
            transaction.hide(this.mChildFragment)
                    .show(showFragment)
                    .commit();
        }

        this.mChildFragment = showFragment;
    }

    public void showMsg(int resId) {
        showMsg(getString(resId));
    }

    public void showMsg(String msg) {
        getToastPro().toastFast(msg, Toast.LENGTH_SHORT);
    }

    protected ToastPro getToastPro() {
        if (toastPro == null) {
            // The context is taken at the first call and kept for later toasts.
            toastPro = new ToastPro(getContext());
        }
        return toastPro;
    }
}
