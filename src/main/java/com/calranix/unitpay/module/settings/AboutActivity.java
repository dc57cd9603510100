/*
 * Shows the about page from the setting_about_activity layout, with a title built through
 * AppStrings, which fills the app name into the about title string. The presenter's visit and
 * support site callbacks are accepted but leave the view unchanged, as do the setup hooks.
 */
package com.calranix.unitpay.module.settings;

import android.databinding.ViewDataBinding;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.contract.settings.AboutContract;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.work.AppStrings;

public class AboutActivity extends BaseActivity<ViewDataBinding, AboutContract.Presenter> implements AboutContract.View {
    @Override
    protected String getPageTitle() {
        return AppStrings.getInstance().getStringWithAppName(R.string.title_about);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_about_activity;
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

    }

    @Override
    public void showVisitSite(String str) {

    }

    @Override
    public void showSupportSite(String str) {

    }
}
