/*
 * Full-screen launch screen without a title bar that starts the presenter and waits for it to call
 * enterApp, exitApp or onInitFailed. Each outcome ends by finishing the splash, so it does not
 * stay behind the next screen. Only enterApp opens the main page first, and onInitFailed finishes
 * only after the user dismisses its error dialog.
 */
package com.calranix.unitpay.module.splash;

import android.databinding.ViewDataBinding;
import android.view.Window;
import android.view.WindowManager;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.splash.SplashContract;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.dialog.AlertDialog;
import com.calranix.unitpay.dialog.AlertDialogFactory;

public class SplashActivity extends BaseActivity<ViewDataBinding, SplashContract.Presenter>
        implements SplashContract.View {

    @Override
    public void onPreCreate() {
        super.onPreCreate();
        // Android applies requestWindowFeature only before the content view is set, which is why
        // these window changes sit in the pre-create hook.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        presenter.init();
    }

    @Override
    public void enterApp() {
        // Opening main before finish keeps the launch screen out of the back stack.
        AppNavigator.openMain(this);
        finish();
    }

    @Override
    public void exitApp() {
        finish();
    }

    /**
     * 当初始化错误的情况
     */
    @Override
    public void onInitFailed() {
        AlertDialogFactory.INSTANCE.getNetworkErrorDialog(this, new AlertDialog.ButtonListener() {
            @Override
            public void onLeftClick(AlertDialog dialog) {
                dialog.dismiss();
                SplashActivity.this.finish();
            }

            @Override
            public void onRightClick(AlertDialog dialog) {
            }
        }).show();
    }
}
