/*
 * Base activity that turns onCreate into a fixed sequence. It stores the saved bundle and runs
 * onPreCreate. It then passes the design size to the scaling superclass and sets the layout. Next
 * it registers the activity in ActivityStackManager and calls the init hooks in order: intent,
 * navigation, views, presenter, listeners and data. The presenter comes from ISmartGetPresenter
 * when the subclass implements it and is detached in onDestroy. The toolbar title is shown in a
 * custom TextView instead of the action bar title.
 */
package com.jalsavex.smart.basic.base;

import android.content.Context;
import android.content.res.Configuration;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsavex.smart.basic.R;
import com.jalsavex.smart.basic.dialog.SmartLoadingDialog;
import com.jalsavex.smart.frame.app.ActivityStackManager;

import zenratro.app.App;
import zenratro.app.ScaleActivity;
import zenratro.language.LanguageManager;
import zenratro.view.ToastPro;

/**
 * 智能界面基类,所有Activity必须基于本类的子类实现
 * 完成界面的基本初始化配置,提供子类扩展方法
 * <p>
 * the method setTitle() will call the mTitleTv.setText();
 */

public abstract class SmartActivity<B extends ViewDataBinding> extends ScaleActivity<B> implements ISmartView {

    protected TextView mTitleTv;
    protected ToastPro mToastPro;
    protected Toolbar mToolbar;
    protected SmartScale mScale;
    protected ISmartPresenter mSmartPresenter;
    private Bundle savedBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any hook runs, so getSavedBundle already works inside onPreCreate and
        // every init hook.
        this.savedBundle = savedInstanceState;

        onPreCreate();
        onCreate();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from the stack it was added to in onCreate(), then detaches the
        // presenter.
        ActivityStackManager.pullActivity(this);
        detachPresenter();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LanguageManager before the activity uses it, so resources
        // follow the app's chosen language.
        super.attachBaseContext(LanguageManager.getInstance().attachBaseContextActivity(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageManager.getInstance().onConfigurationChangedActivity(this, newConfig);
    }

    @Override
    public void onBackPressed() {
        // onBackEvent runs before the default back handling finishes the activity.
        onBackEvent();
        super.onBackPressed();
    }

    protected void onPreCreate() {

    }

    protected void onBackEvent() {

    }

    protected void onCreate() {
        SmartScale scale = getScale();
        // The scale from getScale must be set before the layout is inflated, so a subclass that
        // wants its own scale calls setScale in onPreCreate.
        this.mUiScale.setDesignDimen(scale.getWidth(), scale.getHeight());
        onSetContentView();
        ActivityStackManager.putActivity(this);
        initPage();
    }

    protected int getToolBarId() {
        return R.id.toolbar;
    }

    protected void onSetContentView() {
        setContentView(getLayoutId());
    }

    private void initPage() {

        // initViews runs before attachPresenter, so the presenter is attached to an activity whose
        // views exist. Listeners and data come after that.
        onPreInit();
        initIntent();
        initNavigation();
        initViews();
        attachPresenter();
        initListeners();
        initData();
    }

    protected void onPreInit() {

    }

    protected void attachPresenter() {
        // Returns early once a presenter is set, so a second call does not attach again.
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

    protected void detachPresenter() {
        if (this.mSmartPresenter != null) {
            this.mSmartPresenter.detach();
        }
    }

    /**
     * set navigation or hide
     */
    protected void initNavigation() {
        // A subclass returns 0 or less to skip toolbar setup. A layout without that id also skips
        // it, because findViewById returns null.
        if (getToolBarId() <= 0) {
            return;
        }

        mToolbar = (Toolbar) findViewById(getToolBarId());
        if (mToolbar == null) {
            return;
        }

        mTitleTv = (TextView) mToolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(mToolbar);
        // The action bar's own title is turned off so that only mTitleTv shows the page title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(isShowHomeAsUp());

        setTitle(getPageTitle());
        setTitleTextColor(getTitleTextColor());

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationLeftMenuClick();
            }
        });
    }

    protected final void setTitle(String title) {
        // Empty titles are ignored. Before initNavigation has found the toolbar and title view,
        // the call does nothing.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        if (mToolbar == null || mTitleTv == null) {
            return;
        }

        // hide default title
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitleTv.setText(title);
    }

    protected final void setTitleTextColor(int resId) {
        // The default of 0 from getTitleTextColor keeps the color given in the layout.
        if (resId <= 0) {
            return;
        }

        if (mToolbar == null || mTitleTv == null) {
            return;
        }

        mTitleTv.setTextColor(getResources().getColor(resId));
    }

    public void onNavigationLeftMenuClick() {
        // The default toolbar navigation click behaves like the back key, including onBackEvent.
        this.onBackPressed();
    }

    /**
     * 资源ID
     */
    protected abstract int getLayoutId();

    /**
     * 解析Intent
     */
    protected abstract void initIntent();


    /**
     * 是否显示返回箭头
     */
    protected boolean isShowHomeAsUp() {
        return true;
    }

    /**
     * 初始化布局
     */
    protected abstract void initViews();

    /**
     * 初始化事件
     */
    protected abstract void initListeners();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected abstract String getPageTitle();

    protected int getTitleTextColor() {
        return 0;
    }

    protected Bundle getSavedBundle() {
        return this.savedBundle;
    }

    protected void setScale(SmartScale scale) {
        this.mScale = scale;
    }

    protected final SmartScale getScale() {
        // Created lazily, so the default scale is used unless setScale ran earlier.
        if (this.mScale == null) {
            this.mScale = SmartScale.builderDefault();
        }
        return this.mScale;
    }

    @Override
    public void showProgress() {
        SmartLoadingDialog.show(this);
    }

    @Override
    public void hideProgress() {
        SmartLoadingDialog.close();
    }

    protected void showMsg(String msg) {
        getToastPro().toastFast(msg, Toast.LENGTH_SHORT);
    }

    protected void showMsg(int resId) {
        showMsg(getString(resId));
    }

    protected ToastPro getToastPro() {
        if (mToastPro == null) {
            // Uses the application context, so the toast helper does not hold on to this activity.
            mToastPro = new ToastPro(App.getAppContext());
        }
        return mToastPro;
    }
}
