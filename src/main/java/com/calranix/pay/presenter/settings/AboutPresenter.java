/*
 * Backs the about screen; its visit and support actions are accepted from the view but have empty
 * bodies, so nothing happens.
 */
package com.calranix.pay.presenter.settings;

import com.calranix.pay.contract.settings.AboutContract;
import com.calranix.pay.presenter.BasePresenter;

public class AboutPresenter<V extends AboutContract.View> extends BasePresenter<V>
        implements AboutContract.Presenter<V> {
    @Override
    public void visit() {
    }

    @Override
    public void support() {
    }
}
