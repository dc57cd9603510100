/*
 * Lists notifications in a pull-to-refresh list and routes taps to detail screens. The presenter
 * drives paging: onCreate asks for the first page, pulling down calls reload and pulling up calls
 * nextPage. Results come back through setList, showNoMore or showLoadError, each of which calls
 * onCompletedRefresh. A tapped row goes to presenter.loadDetail, which answers with one of the
 * show*Detail callbacks that open screens through AppNavigator. An inner adapter draws the rows,
 * and its holder colours each row by its read flag.
 */
package com.calranix.unitpay.module.notification;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsavex.smart.basic.base.IViewProxy;
import com.jalsavex.smart.refresh.SwipePullToRefreshBase;
import com.jalsavex.smart.refresh.SwipePullToRefreshListView;
import com.lianxia.pay.qianlong.R;
import com.calranix.pay.bean.intent.NotificationParams;
import com.calranix.pay.contract.notification.NotificationListContract;
import com.calranix.unitpay.app.AppNavigator;
import com.calranix.unitpay.base.BaseActivity;
import com.calranix.unitpay.base.BaseListAdapter;
import com.calranix.wallet.core.worker.StringSet;
import com.calranix.wallet.network.bean.MBRNotification;

import java.util.List;

import zenratro.view.OnLazyClickListener;

public class NotificationListActivity extends BaseActivity<ViewDataBinding, NotificationListContract.Presenter>
        implements NotificationListContract.View {

    private SwipePullToRefreshListView listView;
    private NotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        obtainPresenter();
        // The first load goes through nextPage, the same call a pull-up makes.
        presenter.nextPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_account_notification_list;
    }

    @Override
    protected String getPageTitle() {
        String title = StringSet.inst().get(R.string.notification_title);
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
        listView = (SwipePullToRefreshListView) findViewById(R.id.listview);
        adapter = new NotificationAdapter(this);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, matching the two refresh callbacks below.
        listView.setMode(SwipePullToRefreshBase.Mode.BOTH);
        ListView lv = listView.getRefreshableView();
        lv.setDivider(getResources().getDrawable(R.drawable.bg_bottom_line));
        lv.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void initListeners() {
        // The adapter passes the notification bound to the tapped row, and the presenter picks
        // which detail callback follows.
        adapter.setClickListener((notification) -> presenter.loadDetail(notification) );
        listView.setRefreshListener(new SwipePullToRefreshBase.ISwipePullRefreshListener() {
            @Override
            public void OnDownPullToRefresh() {
                presenter.reload();
            }

            @Override
            public void OnUpPullToRefresh() {
                presenter.nextPage();
            }
        });
    }

    //region [NotificationListContract.View]
    @Override
    public void showNotificationDetail(NotificationParams params) {
        AppNavigator.openNotificationDetail(this, params);
    }

    @Override
    public void showTransferDetail(MBRNotification notification, String detailType) {

        // false selects the transfer variant and true the payment one below. This screen passes
        // detailType before the notification id and false last, while PushEventHandler passes true
        // last.
        AppNavigator.openTxDetail(this, false, detailType, notification.getId(), false);
    }

    @Override
    public void showPaymentDetail(MBRNotification notification, String detailType) {

        AppNavigator.openTxDetail(this, true, detailType, notification.getId(), false);
    }

    @Override
    public void refreshRead(MBRNotification notification) {
        // The argument is not used; redrawing all rows makes bind() read each row's read flag
        // again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadError() {
        getToastPro().toastFast(StringSet.inst().get(R.string.notification_load_error), Toast.LENGTH_SHORT);
        hideProgress();
        listView.onCompletedRefresh();
    }

    @Override
    public void showSetReadError() {
        // No onCompletedRefresh here, because marking a notification read is not tied to a pull.
        getToastPro().toastFast(StringSet.inst().get(R.string.notification_read_error), Toast.LENGTH_SHORT);
    }

    @Override
    public void setList(List<MBRNotification> list) {
        adapter.setList(list);
        listView.onCompletedRefresh();
    }

    @Override
    public void showNoMore() {
        getToastPro().toastFast(StringSet.inst().get(R.string.notification_list_nomore), Toast.LENGTH_SHORT);
        listView.onCompletedRefresh();
    }
    //endregion [NotificationListContract.View]

    private class NotificationAdapter extends BaseListAdapter<MBRNotification> {

        /**
         * Shared by all row holders and set once from initListeners.
         */
        private ItemClickListener clickListener;

        public NotificationAdapter(Context context) {
            super(context);
        }

        public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * One holder per row view: getView inflates and finds the views once, and setData binds
         * them to each new item.
         */
        private class ItemViewHolder implements IViewProxy<MBRNotification> {
            Context context;

            @Override
            public void setData(MBRNotification data, int position, int row, Object extra) {
                bind(data, position, row, extra);
            }

            ItemViewHolder(Context context) {
                this.context = context;
            }

            private TextView titleView;
            private TextView timeView;
            private TextView readView;
            /**
             * Updated on every bind, so a reused row's click reports the item it shows now, not
             * the one it was created for.
             */
            private MBRNotification notification;

            @Override
            public View getView() {
                // With a null root the attach flag has no effect, and the layout's root layout
                // params are not applied.
                View view = LayoutInflater.from(context).inflate(R.layout.notification_list_item, null, true);
                titleView = (TextView) view.findViewById(android.support.v4.R.id.title);
                timeView = (TextView) view.findViewById(android.support.v4.R.id.time);
                readView = (TextView) view.findViewById(R.id.read);
                view.setOnClickListener(new OnLazyClickListener() {
                    @Override
                    public void onLazyClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(notification);
                        }
                    }
                });
                return view;
            }

            public void bind(MBRNotification notification, int position, int row, Object extra) {
                this.notification = notification;
                // Both branches set colour, background and text on every view because row views
                // are reused; a branch that skipped one would keep the previous item's look.
                if (notification.isRead()) {
                    titleView.setTextColor(NotificationListActivity.this.getResources().getColor(R.color.notification_text_read));
                    timeView.setTextColor(NotificationListActivity.this.getResources().getColor(R.color.notification_text_read));
                    readView.setBackgroundResource(R.drawable.notification_read_circle);
                    readView.setTextColor(ContextCompat.getColor(mContext, R.color.notification_text_read));
                    readView.setText(R.string.notification_read);
                } else {
                    titleView.setTextColor(NotificationListActivity.this.getResources().getColor(R.color.noti_unread_color));
                    timeView.setTextColor(NotificationListActivity.this.getResources().getColor(R.color.noti_unread_color));
                    readView.setBackgroundResource(R.drawable.notification_un_read_circle);
                    readView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));

                    readView.setText(R.string.notification_un_read);
                }

                titleView.setText(notification.getTitle());
                timeView.setText(notification.getCreateTime());
            }
        }

        @Override
        public IViewProxy<MBRNotification> getProxy() {
            return new ItemViewHolder(mContext);
        }
    }

    /**
     * Has a single method, so initListeners can supply it as a lambda.
     */
    interface ItemClickListener {
        void onItemClick(MBRNotification notification);
    }
}
