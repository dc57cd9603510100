/*
 * Base data-bound fragment whose only added behavior is lazily obtaining a presenter from
 * PresenterFactory and handing it to the smart framework through getPresenter.
 */
package com.calranix.unitpay.base;

import android.databinding.ViewDataBinding;

import com.jalsavex.smart.basic.base.ISmartGetPresenter;
import com.jalsavex.smart.basic.base.ISmartPresenter;
import com.jalsavex.smart.basic.base.SmartFragment;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.unitpay.app.PresenterFactory;

public abstract class BaseFragment<B extends ViewDataBinding, P extends IPresenter> extends SmartFragment<B> implements ISmartGetPresenter {
    protected P presenter;

    public ISmartPresenter getPresenter() {
        return obtainPresenter();
    }

    /**
     * Returns the cached presenter; on a factory exception it prints the trace and returns null,
     * and the next call tries again.
     */
    public final P obtainPresenter() {
        try {
            if (this.presenter == null) {
                this.presenter = (P) PresenterFactory.INSTANCE.getPresenter(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.presenter;
    }
}
