/*
 * Fragment-hosting counterpart of BaseActivity. Portrait orientation and the ScaleConfig scale are
 * set in onPreCreate, and a GuardViewController built in onCreate follows resume, pause, stop and
 * destroy. The presenter is created on first request through PresenterFactory, and initPage
 * decides whether the toolbar gets the light navigation background.
 */
package com.calranix.unitpay.base;

import android.content.pm.ActivityInfo;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalsavex.smart.basic.base.ISmartGetPresenter;
import com.jalsavex.smart.basic.base.ISmartPresenter;
import com.jalsavex.smart.basic.base.SmartFragmentActivity;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.unitpay.app.PresenterFactory;
import com.calranix.unitpay.app.config.ScaleConfig;
import com.calranix.unitpay.module.guard.GuardViewController;

public abstract class BaseFragmentActivity<B extends ViewDataBinding, P extends IPresenter> extends SmartFragmentActivity<B> implements ISmartGetPresenter {
    protected P presenter;
    /**
     * Null until onCreate; the lifecycle forwards below assume it exists.
     */
    private GuardViewController guard;

    public ISmartPresenter getPresenter() {
        return obtainPresenter();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.guard = new GuardViewController(this);
    }

    protected void onPreCreate() {
        // Parent pre-create work runs first, then orientation and scale are applied.
        super.onPreCreate();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setScale(ScaleConfig.INSTANCE.getScale());
    }

    protected void onResume() {
        super.onResume();
        this.guard.resume();
    }

    protected void onPause() {
        super.onPause();
        this.guard.pause();
    }

    protected void onStop() {
        super.onStop();
        this.guard.stop();
    }

    protected void onDestroy() {
        super.onDestroy();
        this.guard.destroy();
    }

    protected void initNavigation() {
        super.initNavigation();
        // Only an existing toolbar on a page whose initPage returns false is recolored.
        if (this.mToolbar != null && !initPage()) {
            this.mToolbar.setBackgroundColor(getResources().getColor(R.color.navColorBgLight));
        }
    }

    protected int getTitleTextColor() {
        // The initPage result is discarded; the returned color never varies.
        initPage();
        return R.color.textColorPrimary;
    }

    /**
     * A factory exception yields null without caching, so a later call retries.
     */
    public final P obtainPresenter() {
        try {
            if (this.presenter == null) {
                this.presenter = (P) PresenterFactory.INSTANCE.getPresenter(this);
            }
            return this.presenter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The default of true keeps the parent's toolbar styling.
     */
    protected boolean initPage() {
        return true;
    }
}
