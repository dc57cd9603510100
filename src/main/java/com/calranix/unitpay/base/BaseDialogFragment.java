/*
 * Base data-bound dialog fragment that applies the shared ScaleConfig scale when attached and
 * lazily builds its presenter through PresenterFactory.
 */
package com.calranix.unitpay.base;

import android.databinding.ViewDataBinding;

import com.jalsavex.smart.basic.base.ISmartGetPresenter;
import com.jalsavex.smart.basic.base.ISmartPresenter;
import com.jalsavex.smart.basic.base.SmartDialogFragment;
import com.calranix.pay.presenter.IPresenter;
import com.calranix.unitpay.app.PresenterFactory;
import com.calranix.unitpay.app.config.ScaleConfig;

public abstract class BaseDialogFragment<B extends ViewDataBinding, P extends IPresenter> extends SmartDialogFragment<B> implements ISmartGetPresenter {
    protected P presenter;

    public ISmartPresenter getPresenter() {
        return obtainPresenter();
    }

    protected void onAttach() {
        // Applies the app-wide scale factor each time the fragment attaches.
        setScale(ScaleConfig.INSTANCE.getScale());
    }

    /**
     * Caches the first successful result; a thrown exception is printed and null comes back until
     * a later call succeeds.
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
