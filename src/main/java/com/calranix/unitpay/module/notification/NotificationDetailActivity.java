/*
 * Shows one notification's title, creation time and content. onCreate reads NotificationParams
 * from the "param" intent extra and passes them to the presenter's init, and showNotification
 * fills the three text views looked up in initViews.
 */
package com.calranix.unitpay.module.notification;

import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.widget.TextView;

import com.lianxia.pay.qianlong.R;
import com.calranix.pay.bean.intent.NotificationParams;
import com.calranix.pay.contract.notification.NotificationDetailContract;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.wallet.core.worker.StringSet;
import com.calranix.wallet.network.bean.MBRNotification;

public class NotificationDetailActivity extends BaseActivity<ViewDataBinding, NotificationDetailContract.Presenter>
        implements NotificationDetailContract.View {

    private TextView titleView;
    private TextView dateView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields null, which is passed to init unchanged; a value of another type
        // would fail the cast.
        NotificationParams params = (NotificationParams)getIntent().getSerializableExtra("param");

        // The presenter field is read right below, so obtainPresenter() has to come first.
        obtainPresenter();
        presenter.init(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_account_notification_detail;
    }

    @Override
    protected String getPageTitle() {
        String title = StringSet.inst().get(R.string.notification_detail_title);
        return title;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initIntent() {
    }

    @Override
    protected void initViews() {
        // Unlike the other two, the title id comes from the com.calranix.pay.presenter R class,
        // not this app's R.
        titleView = (TextView) findViewById(com.calranix.pay.presenter.R.id.tv_title);
        dateView = (TextView) findViewById(R.id.tv_date);
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initListeners() {
    }

    //region [NotificationDetailContract.View]
    @Override
    public void showNotification(MBRNotification notification) {
        titleView.setText(notification.getTitle());
        dateView.setText(notification.getCreateTime());
        contentView.setText(notification.getContent());
    }
    //endregion [NotificationDetailContract.View]
}
