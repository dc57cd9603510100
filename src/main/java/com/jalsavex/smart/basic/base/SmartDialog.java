/*
 * Base dialog whose constructor runs initEvent, attachPresenter and initData in that order.
 * Because this happens inside the superclass constructor, subclass field initializers have not yet
 * run when these hooks are called. The presenter is fetched once through ISmartGetPresenter and
 * then kept. It is attached again on every onStart and detached on every onStop, so it follows the
 * dialog's visibility.
 */
package com.jalsavex.smart.basic.base;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.widget.Toast;

import zenratro.app.ScaleDialog;
import zenratro.view.ToastPro;

/**
 * 对话框基类
 * 所有对话框必须基于本类的子类实现
 *
 */

public abstract class SmartDialog<B extends ViewDataBinding> extends ScaleDialog<B> implements ISmartView {
    private ToastPro toastPro;
    private ISmartPresenter smartPresenter;

    public SmartDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public SmartDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();

    }

    protected void init() {
        initEvent();
        // The first attach happens at construction. onStart attaches the same presenter again
        // after each stop.
        attachPresenter();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        attachPresenter();
    }

    /**
     * 初始化事件
     */
    protected abstract void initEvent();


    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 提供Presenter给父类实现
     */
    protected void attachPresenter() {
        // getPresenter is called only while no presenter is stored. Later calls reuse the stored
        // one.
        if (this.smartPresenter == null && this instanceof ISmartGetPresenter) {
            this.smartPresenter = ((ISmartGetPresenter) this).getPresenter();
        }

        if (this.smartPresenter != null) {
            this.smartPresenter.attach(this);
        }
    }

    /**
     * 提供Presenter的解绑给父类实现
     */
    protected void detachPresenter() {
        if (this.smartPresenter != null) {
            this.smartPresenter.detach();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the attach in onStart. The presenter is kept, so the next onStart reattaches
        // the same instance.
        detachPresenter();
    }

    /**
     * Does nothing here; a subclass overrides these to show a progress indicator.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    public void showMsg(String msg) {
        getToastPro().toastFast(msg, Toast.LENGTH_SHORT);
    }

    public void showMsg(int resId) {
        showMsg(getContext().getString(resId));
    }

    protected ToastPro getToastPro() {
        if (toastPro == null) {
            toastPro = new ToastPro(getContext());
        }
        return toastPro;
    }
}
