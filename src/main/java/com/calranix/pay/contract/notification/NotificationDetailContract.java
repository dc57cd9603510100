/*
 * Declares the presenter and view pair for one notification's detail page. The presenter is
 * initialized with the passed NotificationParams, and the view displays a single MBRNotification.
 */
package com.calranix.pay.contract.notification;

import com.calranix.pay.bean.intent.NotificationParams;
import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.wallet.network.bean.MBRNotification;

public interface NotificationDetailContract {

    interface Presenter<V extends View> extends IPresenter<V> {
        /**
         * 传递的参数
         */
        void init(NotificationParams params);

    }

    interface View extends IView {
        void showNotification(MBRNotification notification);
    }

}
