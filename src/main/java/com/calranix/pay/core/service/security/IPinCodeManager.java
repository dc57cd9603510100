/*
 * Contract for PIN setup and PIN change screens. A screen registers an IPinCodeListener and feeds
 * each entry through the returned IPinCodeCycle's execute(). The listener callbacks report which
 * step comes next or why a set or change failed.
 */
package com.calranix.pay.core.service.security;

public interface IPinCodeManager {

    public interface IPinCodeCycle {
        public void init();
        public void reset();
        public void execute(String pin);
    }

    public interface IPinCodeListener {

        public void executeProtect();
        public void onInitStatus(boolean isSetForChange);
        public void onInputPinCode();
        public void onInputRepeat();
        public void onModifySuccess();
        public void onModifyFailed();
        public void onModifyFailedByNewEqualOld();
        public void onModifyFailedByOldError();
        public void onModifyFailedByRepeatError();
        public void onSetSuccess();
        public void onSetFailed();
        public void onSetFailedByPinCodeNUll();
        public void onSetFailedByRepeatError();

    }

    public IPinCodeCycle register(IPinCodeListener listener);
    public void unRegister(IPinCodeListener listener);
}
