/*
 * Drives the PIN code settings screen from the enabled flag kept in the pay core. Turning the
 * feature on or off first sends the user to a password check, and enablePinCode and disablePinCode
 * finish those paths. Setting a new PIN is confirmed through onPinCodeSetSuccess, which turns the
 * switch on.
 */
package com.calranix.pay.presenter.security;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.calranix.pay.contract.security.PinCodeContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.presenter.BasePresenter;

public class PinCodePresenter<V extends PinCodeContract.View> extends BasePresenter<V>
        implements PinCodeContract.Presenter<V> {

    @Override
    public void init() {
        mView.showPinCodeSwitch(
                PayCore.instance().isPinCodeEnabled()
        );
    }

    @Override
    public void navPinCodeSet() {
        // With PIN off, the user must verify the password before the set page can be reached.
        if (PayCore.instance().isPinCodeEnabled()) {
            mView.showPinCodeSetPage();
        } else {
            mView.showPasswordVerify2EnablePinCode();
        }
    }

    @Override
    public void onPinCodeCheck(boolean on) {
        boolean pinCodeEnabled = PayCore.instance().isPinCodeEnabled();
        // A switch event equal to the stored flag changes nothing, so no verification page opens
        // for it.
        if (on == pinCodeEnabled) {
            return;
        }
        if (on) {
            mView.showPasswordVerify2EnablePinCode();
        } else {
            mView.showPasswordVerify2DisablePinCode();
        }
    }

    @Override
    public void enablePinCode() {
        mView.showPinCodeSetPage();
    }

    @Override
    public void disablePinCode() {
        try {
            PayCore.instance().setPinCodeEnable(false);
            mView.onPinCodeDisabledSuccess();
        } catch (Exception e) {
            Logger.log(e);
            // If clearing the flag throws, the switch is put back on, where it was before the user
            // turned it off.
            mView.showPinCodeSwitch(true);
        }
    }

    @Override
    public void onPinCodeSetSuccess() {
        mView.showPinCodeSwitch(true);
        mView.onPinCodeEnabledSuccess();
    }
}
