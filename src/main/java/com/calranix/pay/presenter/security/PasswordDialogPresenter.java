/*
 * Checks a typed password against the wallet and tells a dialog view the outcome. A wrong password
 * goes through the pay core's failure counter. Its listener either locks the view with protect or
 * just reports the mistake, and both paths show the wallet's reminder. init and remind only read
 * the reminder state to show or fill the reminder area.
 */
package com.calranix.pay.presenter.security;

import com.calranix.pay.contract.security.PasswordDialogContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.core.service.security.IGuardManager;
import com.calranix.pay.presenter.BasePresenter;
import com.calranix.wallet.core.MBRWallet;

public class PasswordDialogPresenter<V extends PasswordDialogContract.View>
        extends BasePresenter<V>
        implements PasswordDialogContract.Presenter<V> {

    @Override
    public void verify(String password) {
        if (MBRWallet.instance().checkPassword(password)) {
            mView.onPasswordRight(password);
        } else {
            // The guard manager calls back one of the two methods. executeGuard adds protect
            // before the same wrong-password message that executeWork shows.
            PayCore.instance().upgradePasswordFailureCount(new IGuardManager.IGuardCheckListener() {
                @Override
                public void executeGuard() {
                    if (mView == null) {
                        return;
                    }
                    mView.protect();
                    mView.onPasswordWrong(MBRWallet.instance().getReminder());
                }

                @Override
                public void executeWork() {
                    if (mView == null) {
                        return;
                    }
                    mView.onPasswordWrong(MBRWallet.instance().getReminder());
                }
            });
        }
    }

    @Override
    public void init() {
        // The reminder layout is shown or hidden once, from whether the wallet stores a reminder
        // at all.
        if (MBRWallet.instance().hasReminder()) {
            mView.showReminderLayout();
        } else {
            mView.hideReminderLayout();
        }
    }

    @Override
    public void remind() {
        mView.showReminder(MBRWallet.instance().getReminder());
    }
}
