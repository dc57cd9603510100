/*
 * Base screen for data-bound activities. It obtains its presenter lazily from PresenterFactory,
 * locks the screen to portrait and applies the shared scale from ScaleConfig. A
 * GuardViewController built in onCreate receives resume, pause, stop and destroy right after each
 * matching super call, so the guard follows the activity's own state. Subclasses override initPage
 * to choose the toolbar look.
 */
package com.calranix.unitpay.base;

import android.content.pm.ActivityInfo;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalsavex.smart.basic.base.ISmartGetPresenter;
import com.jalsavex.smart.basic.base.ISmartPresenter;
import com.jalsavex.smart.basic.base.SmartActivity;
import com.lianxia.pay.qianlong.R;
import com.calranix.network.frame.exception.MBRExceptionHelper;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.unitpay.app.PresenterFactory;
import com.calranix.unitpay.app.config.ScaleConfig;
import com.calranix.unitpay.module.guard.GuardViewController;

public abstract class BaseActivity<B extends ViewDataBinding, P extends IPresenter> extends SmartActivity<B> implements ISmartGetPresenter {
    protected P presenter;
    /**
     * Created in onCreate; every lifecycle forward and protect dereference it, so none of them may
     * run before onCreate.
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
        // Fixes portrait orientation and applies the app-wide scale factor during pre-create work.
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
        // The light navigation background is applied only when a toolbar exists and initPage
        // returns false; with the default of true, the toolbar keeps the parent's styling.
        if (this.mToolbar != null && !initPage()) {
            this.mToolbar.setBackgroundColor(getResources().getColor(R.color.navColorBgLight));
        }
    }

    protected int getTitleTextColor() {
        // initPage is called here but its result is ignored, so the title color is always the
        // primary text color.
        initPage();
        return R.color.textColorPrimary;
    }

    /**
     * Caches the presenter on first success. If the factory throws, the trace is printed and null
     * is returned; the field stays null, so the next call tries again.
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

    public void protect() {
        this.guard.protectScreen();
    }

    protected void showError(Throwable e) {
        MBRExceptionHelper.show(e);
    }

    protected void showErrorCode(Throwable e, int code) {
        MBRExceptionHelper.show(e, code);
    }

    /**
     * Defaults to true; returning false gives the toolbar the light background in initNavigation.
     */
    protected boolean initPage() {
        return true;
    }
}
