/*
 * Shows one notification: either the object already passed in the params, or one fetched by id on
 * an IO thread and shown on the main thread. When the params carry neither, init does nothing.
 */
package com.calranix.pay.presenter.notification;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.bean.intent.NotificationParams;
import com.calranix.pay.contract.notification.NotificationDetailContract;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.network.MBRWalletNetwork;
import com.calranix.wallet.network.bean.MBRNotification;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationDetailPresenter<V extends NotificationDetailContract.View>
    extends BasePresenter<V> implements NotificationDetailContract.Presenter<V> {

    @Override
    public void init(NotificationParams params) {
        // A passed notification takes priority over an id, so no network call is made when both
        // are present.
        if(params.getNotification() != null) {
            mView.showNotification(params.getNotification());
        } else if(params.getNotificationId() != null) {
            loadNotification(params.getNotificationId());
        }
    }

    private void loadNotification(String notificationId) {
        mView.showProgress();
        Observable
            .create(subscriber -> fetchNotification(notificationId, subscriber))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(notification -> showLoadedNotification((MBRNotification)notification),
                e -> onLoadError((Throwable)e));
    }

    /**
     * Emits the fetched notification once and completes. Any exception is logged and sent as
     * onError, where onLoadError only hides the progress and leaves the view without content.
     */
    private static void fetchNotification(String notificationId, Subscriber subscriber) {
        try {
            MBRNotification notification = MBRWalletNetwork.instance().getNotificationById(notificationId);
            subscriber.onNext(notification);
            subscriber.onCompleted();
        } catch (Exception e) {
            Logger.log(e);
            subscriber.onError(e);
        }
    }

    private void showLoadedNotification(MBRNotification notification) {
        // The view may be gone by the time the result arrives; in that case nothing is drawn.
        if(mView == null) {
            return;
        }
        mView.hideProgress();
        mView.showNotification(notification);
    }

    private void onLoadError(Throwable e) {
        Logger.log(e);
        if(mView == null) {
            return;
        }
        mView.hideProgress();
    }

}
