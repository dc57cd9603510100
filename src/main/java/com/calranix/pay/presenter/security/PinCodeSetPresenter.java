/*
 * Relays a PIN code set-or-change flow between a view and a cycle registered with the pay core.
 * The cycle exists only between onAttach and onDetach, and reset and pinCode call it without a
 * null check, so they need an attached presenter. Entries go to the cycle through pinCode. The
 * cycle reports progress through the listener methods, which this class turns into hints,
 * reset-control visibility and result messages on the view.
 */
package com.calranix.pay.presenter.security;

import com.calranix.pay.contract.security.PinCodeSetContract;
import com.calranix.pay.core.PayCore;
import com.calranix.pay.core.service.security.IPinCodeManager;
import com.calranix.pay.presenter.BasePresenter;

public class PinCodeSetPresenter<V extends PinCodeSetContract.View> extends BasePresenter<V>
        implements PinCodeSetContract.Presenter<V>, IPinCodeManager.IPinCodeListener {

    /**
     * Obtained from PayCore.register in onAttach and used for every entry until onDetach
     * unregisters this listener.
     */
    private IPinCodeManager.IPinCodeCycle pinCycle;

    @Override
    protected void onAttach() {
        super.onAttach();
        pinCycle = PayCore.instance().register(this);
        pinCycle.init();
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        PayCore.instance().unRegister(this);
    }

    @Override
    public void reset() {
        // Brings the flow back to the first entry: the set hint returns and the reset control is
        // hidden, the reverse of onInputRepeat.
        pinCycle.reset();
        mView.showSetPinCodeHint();
        mView.showResetVisibility(false);
    }

    @Override
    public void pinCode(String pinCode) {
        pinCycle.execute(pinCode);
    }

    @Override
    public void onInitStatus(boolean isSetting) {
        // isSetting selects the change hint; otherwise the first-time set hint is shown.
        if (isSetting) {
            mView.showChangePinCodeHint();
        } else {
            mView.showSetPinCodeHint();
        }
    }

    @Override
    public void onInputPinCode() {
        mView.showSetPinCodeHint();
    }

    @Override
    public void onInputRepeat() {
        mView.showRepeatPinCodeHint();
        mView.showResetVisibility(true);
    }

    @Override
    public void onSetSuccess() {
        mView.onSetSuccess();
    }

    @Override
    public void onSetFailed() {
        mView.onSetFailed();
    }

    @Override
    public void onSetFailedByPinCodeNUll() {
        mView.onSetFailedByPinCodeNUll();
    }

    @Override
    public void onSetFailedByRepeatError() {
        mView.onRepeatFailed();
    }

    @Override
    public void onModifySuccess() {
        mView.onModifySuccess();
    }

    @Override
    public void onModifyFailed() {
        mView.onModifyFailed();
    }

    @Override
    public void onModifyFailedByOldError() {
        mView.onModifyFailedByOldError();
    }

    @Override
    public void onModifyFailedByNewEqualOld() {
        mView.onModifyFiledByNewEqualOld();
    }

    /**
     * A repeat mismatch while changing the PIN is not shown as a failure. It shows the repeat hint
     * with the reset control visible, as onInputRepeat does.
     */
    @Override
    public void onModifyFailedByRepeatError() {
        mView.showRepeatPinCodeHint();
        mView.showResetVisibility(true);
    }

    @Override
    public void executeProtect() {
        mView.protect();
    }
}
