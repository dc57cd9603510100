/*
 * Base data-bound dialog that builds its presenter on demand through PresenterFactory and exposes
 * it to the smart framework via getPresenter.
 */
package com.calranix.unitpay.base;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;

import com.jalsavex.smart.basic.base.ISmartGetPresenter;
import com.jalsavex.smart.basic.base.ISmartPresenter;
import com.jalsavex.smart.basic.base.SmartDialog;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.unitpay.app.PresenterFactory;

public abstract class BaseDialog<B extends ViewDataBinding, P extends IPresenter> extends SmartDialog<B> implements ISmartGetPresenter {
    protected P presenter;

    public ISmartPresenter getPresenter() {
        return obtainPresenter();
    }

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Creates the presenter once and reuses it; a factory failure is printed and the still-null
     * field is returned, so a later call retries.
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
