/*
 * Declares the splash screen pair: the presenter has only init, and the view has three outcome
 * callbacks to enter, exit, or report a failed initialization.
 */
package com.calranix.pay.contract.splash;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface SplashContract {

    interface View extends IView {
        void enterApp();

        void exitApp();

        void onInitFailed();
    }

    interface Presenter<V extends View> extends IPresenter<V> {
        void init();
    }
}
