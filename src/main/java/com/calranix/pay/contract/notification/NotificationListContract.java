/*
 * Declares the presenter and view pair for the paged notification list. The presenter reloads the
 * first page, fetches the next page, reports the total message count and opens a notification's
 * detail. The view, a list view of MBRNotification, reports load, end-of-list and read-marking
 * errors.
 */
package com.calranix.pay.contract.notification;

import com.calranix.pay.bean.intent.NotificationParams;
import com.calranix.pay.contract.IListView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.network.bean.MBRNotification;

public interface NotificationListContract {
    interface Presenter<V extends View> extends IPresenter<V> {

        /**
         * 重新加载第一页数据
         */
        void reload();

        /**
         * 下一页
         */
        void nextPage();

        /**
         * 获取消息总数
         * @return
         */
        int getTotalMsg();

        /**
         * 加载详情
         */
        void loadDetail(MBRNotification notification);

    }

    interface View extends IListView<MBRNotification> {

        void showLoadError();

        void showNoMore();

        void showSetReadError();

        void refreshRead(MBRNotification notification);

        void showNotificationDetail(NotificationParams params);

        /**
         * Transfer and payment notifications each have their own detail call with a tag, apart
         * from showNotificationDetail.
         */
        void showTransferDetail(MBRNotification notification,String tag);

        void showPaymentDetail(MBRNotification notification,String tag);
    }
}
