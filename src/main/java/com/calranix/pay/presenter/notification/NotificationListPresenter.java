/*
 * Pages through the user's notifications using the list base class, opens the matching detail
 * screen for a tapped notification, and marks it read on the server. loadData fetches the current
 * page and limit and records the server's total, which getTotalMsg returns. The read mark runs on
 * a new thread, and the local flag and row are updated on the main thread whether the server call
 * succeeds or fails.
 */
package com.calranix.pay.presenter.notification;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.pay.bean.intent.NotificationParams;
import com.calranix.pay.contract.notification.NotificationListContract;
import com.calranix.pay.presenter.BaseListPresenter;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRNotification;
import com.calranix.wallet.network.bean.response.MBRNotificationListResponse;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationListPresenter<V extends NotificationListContract.View>
    extends BaseListPresenter<V, MBRNotificationListResponse, MBRNotification> implements NotificationListContract.Presenter<V> {

    private int totalCount;

    @Override
    public void nextPage() {
        load(false);
    }

    @Override
    public void reload() {
        load(true);
    }

    @Override
    public void loadDetail(MBRNotification notification) {
        // Only the types NOTIFY, TRANSFER and PAYMENT open a screen; any other type opens nothing
        // but is still marked read below.
        switch (notification.getType()) {
            case "NOTIFY": {
                NotificationParams params = new NotificationParams();
                params.setNotification(notification);
                mView.showNotificationDetail(params);
                break;
            }
            case "TRANSFER": {
                mView.showTransferDetail(notification, notification.getTransactionId());
                break;
            }
            case "PAYMENT": {
                mView.showPaymentDetail(notification, notification.getPayBillId());
                break;
            }
        }
        if(!notification.isRead()) {
            markAsRead(notification);
        }
    }

    private void markAsRead(MBRNotification notification) {
        // The subscription is kept in the base field mSubscription, replacing any earlier one.
        mSubscription = Observable.create(subscriber -> markReadRemote(notification, subscriber))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> onMarkReadSuccess(notification, result), e -> onMarkReadError(notification, (Throwable)e));
    }

    private static void markReadRemote(MBRNotification notification, Subscriber subscriber) {
        try {
            MBRWalletNetwork.instance().setNotificationRead(notification.getId());
            // The emitted value carries no data; only success or failure matters to the
            // subscriber.
            subscriber.onNext("");
            subscriber.onCompleted();
        } catch (MBRDaoException e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }

    private void onMarkReadSuccess(MBRNotification notification, Object result) {
        notification.enableRead();
        mView.refreshRead(notification);
    }

    /**
     * The notification is marked read locally even when the server call failed, so the row stops
     * looking unread either way.
     */
    private void onMarkReadError(MBRNotification notification, Throwable e) {
        Logger.log(e);
        notification.enableRead();
        mView.refreshRead(notification);
        if(e != null) {
            e.printStackTrace();
        }
    }

    @Override
    protected MBRNotificationListResponse loadData(Object... params) throws Exception {
        MBRNotificationListResponse response = MBRWalletNetwork.instance().getNotificationList(getPage(), getLimit());
        // Stored on every page load, so getTotalMsg reports the total from the latest response.
        totalCount = response.getTotal();
        return response;
    }

    @Override
    protected void onNoDataOnRefresh() {

    }

    @Override
    protected void onNoDataOnLoadMore() {
        mView.showNoMore();
    }

    @Override
    protected void onLoadError(Throwable e) {
        if(mView == null) {
            return;
        }
        mView.showLoadError();
    }

    @Override
    protected void onLoadSuccess(MBRNotificationListResponse response) {
        // Clears the base class progress flag after a successful load.
        setShowProgress(false);
    }

    @Override
    protected List<MBRNotification> getList(MBRNotificationListResponse response) {
        return response.getList();
    }

    @Override
    public int getTotalMsg() {
        return totalCount;
    }
}
