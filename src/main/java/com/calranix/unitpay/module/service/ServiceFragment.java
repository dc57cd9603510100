/*
 * Hosts the service tab as a fragment that only inflates the main_service_activity layout; none of
 * its setup hooks adds views, listeners or data, so the screen shows its static layout.
 */
package com.calranix.unitpay.module.service;

import android.view.View;

import com.lianxia.pay.qianlong.R;
import com.calranix.unitpay.base.BaseFragment;

public class ServiceFragment extends BaseFragment {

    public static ServiceFragment newInstance() {
        return new ServiceFragment();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.main_service_activity;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initIntent() {

    }

    @Override
    protected void initData() {

    }
}
