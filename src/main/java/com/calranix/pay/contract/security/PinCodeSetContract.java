/*
 * Declares the presenter and view pair for entering a PIN. pinCode feeds an entry and reset starts
 * over. The view shows set, repeat or change hints and the outcomes, including a null PIN, a new
 * PIN equal to the old and a wrong old PIN.
 */
package com.calranix.pay.contract.security;

import com.calranix.pay.contract.IView;
import com.calranix.pay.presenter.IPresenter;

public interface PinCodeSetContract {

    interface Presenter<V extends View> extends IPresenter<V> {
        void pinCode(String pinCode);
        void reset();
    }

    interface View extends IView {
        void showChangePinCodeHint();
        void showSetPinCodeHint();
        void showRepeatPinCodeHint();
        void onRepeatFailed();
        void onSetSuccess();

        void onSetFailedByPinCodeNUll();

        void onSetFailed();

        void showResetVisibility(boolean visible);

        void onModifyFailed();

        void onModifySuccess();


        void onModifyFiledByNewEqualOld();


        void onModifyFailedByOldError();



        void protect();
    }

}
