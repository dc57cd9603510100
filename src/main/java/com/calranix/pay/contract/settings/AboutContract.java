/*
 * Declares the view and presenter pair for an about screen, with support and visit actions on the
 * presenter and a site display for each on the view.
 */
package com.calranix.pay.contract.settings;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface AboutContract {

    interface View extends IView {
        void showSupportSite(String supportSite);

        void showVisitSite(String visitSite);
    }

    /**
     * V is bounded by this contract's View, so a presenter can only be attached to a view that
     * offers both site displays.
     */
    interface Presenter<V extends View> extends IPresenter<V> {
        void support();

        void visit();
    }

}
