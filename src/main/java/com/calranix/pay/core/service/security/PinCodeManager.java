/*
 * Runs a two-step PIN setup or a three-step PIN change for each registered screen, keeping that
 * screen's partial entries between calls. register() returns an IPinCodeCycle whose execute()
 * picks setup when SecurityService holds no PIN and change otherwise. Setup takes a first entry
 * and then a matching repeat before storing it; change first checks the current PIN, then takes a
 * new entry and its repeat before calling modifyPinCode. Entries are kept in mFirstInputMap and
 * mOldInputMap, keyed by listener; reset() clears only the first entry and unRegister() drops all
 * of them.
 */
package com.calranix.pay.core.service.security;

import android.text.TextUtils;

import com.calranix.pay.core.error.PayCoreException;
import com.calranix.pay.core.service.PayCoreFactory;

import java.util.concurrent.ConcurrentHashMap;

public class PinCodeManager implements IPinCodeManager {

    private static final String TAG = "PinCodeManager";

    private static PinCodeManager sInstance;

    /**
     * Created on first call; the second null check inside the class lock stops two racing threads
     * from each building an instance.
     */
    public static PinCodeManager instance(){
        if(sInstance == null){
            synchronized (PinCodeManager.class){
                if(sInstance == null){
                    sInstance = new PinCodeManager();
                }
            }
        }
        return sInstance;
    }
    private PinCodeManager(){}

    /**
     * 事件监听器
     */

    private ConcurrentHashMap<Object,IPinCodeListener> mListenerMap
            = new ConcurrentHashMap<>();

    /**
     * 首输PIN码
     */

    private ConcurrentHashMap<Object,String> mFirstInputMap
            = new ConcurrentHashMap<>();

    /**
     * 原PIN码
     */

    private ConcurrentHashMap<Object,String> mOldInputMap
            = new ConcurrentHashMap<>();

    /**
     * 安全服务
     */

    private SecurityService mSecurityService = PayCoreFactory.INSTANCE.getSecurityService();

    /**
     * 注册
     * @param listener
     * @return
     */
    @Override
    public IPinCodeCycle register(IPinCodeListener listener) {
        // A null listener stores nothing and gets null back.
        if(listener == null){
            return null;
        }
        synchronized (mListenerMap){
            // A repeated register keeps one entry, and because the maps are keyed by listener,
            // every cycle returned for it shares the same partial entries.
            if(!mListenerMap.containsKey(listener)){
                mListenerMap.put(listener,listener);
            }
        }
        return new IPinCodeCycle() {

            @Override
            public void init() {
                handleOnInit(listener);
            }

            @Override
            public void reset() {
                handleOnReset(listener);
            }

            @Override
            public void execute(String pin) {
                handleOnExecute(listener,pin);
            }
        };
    }

    /**
     * 取消注册
     * @param listener
     */
    @Override
    public void unRegister(IPinCodeListener listener) {

        // Unregistering clears both stored entries, so a later register starts every flow from its
        // first step.
        if(listener == null){
            return;
        }
        synchronized (mListenerMap){
            if(!mListenerMap.containsKey(listener)){
                return;
            }
            mListenerMap.remove(listener);
        }
        synchronized (mFirstInputMap){
            mFirstInputMap.remove(listener);
        }
        synchronized (mOldInputMap){
            mOldInputMap.remove(listener);
        }
    }

    /**
     * 通知初始状态（仅密码设置通知）
     * @param pinCodeListener
     */
    private void handleOnInit(IPinCodeListener pinCodeListener){
        if(pinCodeListener == null){
            return;
        }

        // true tells the screen that a PIN already exists, so its input will be used to change
        // that PIN.
        if(mSecurityService.hasPinCode()){
            pinCodeListener.onInitStatus(true);
        }else{
            pinCodeListener.onInitStatus(false);
        }
    }

    private void handleOnReset(IPinCodeListener pinCodeListener){
        if(pinCodeListener == null){
            return;
        }
        // Storing "" counts as no entry for TextUtils.isEmpty, so the next execute is a first
        // entry again; the old PIN is kept, so during a change a reset returns to entering the new
        // PIN rather than rechecking the current one.
        setFirstInput(pinCodeListener,"");
    }

    /**
     * 处理输入事件
     * @param pinCodeListener
     * @param userInputPin
     */
    private void handleOnExecute(IPinCodeListener pinCodeListener,String userInputPin){
        if(pinCodeListener == null){
            return;
        }
        // Chosen on each call from the stored PIN, so once setPinCode succeeds the next execute
        // goes into the change flow.
        if(!mSecurityService.hasPinCode()){
            handleOnSetPinCode(pinCodeListener,userInputPin);
        }else{
            handleOnModifyPinCode(pinCodeListener,userInputPin);
        }
    }

    /**
     * 处理设置PIN密码
     * @param pinCodeListener
     * @param userInputPin
     */
    private void handleOnSetPinCode(IPinCodeListener pinCodeListener,String userInputPin){

        // Null when nothing is stored for this listener; both null and "" mean no first entry yet.
        String inputPin = getFirstInput(pinCodeListener);

        //尚未等到首次输入的PIN
        if(TextUtils.isEmpty(inputPin)){

            //首输PIN不能为空
            if(TextUtils.isEmpty(userInputPin)){
                // An empty first entry is rejected and nothing is stored.
                pinCodeListener.onSetFailedByPinCodeNUll();
            }else{
                setFirstInput(pinCodeListener,userInputPin);
                pinCodeListener.onInputRepeat();
            }

        //首次输入PIN存在
        }else{

            //两次输入不一致
            if(!inputPin.equals(userInputPin)){
                // A mismatch keeps the first entry, so the next input is compared with it again
                // until reset() clears it.
                pinCodeListener.onSetFailedByRepeatError();
            //设置PIN
            }else{
                try{
                    // Success is reported only if setPinCode returns normally; a PayCoreException
                    // becomes onSetFailed.
                    mSecurityService.setPinCode(userInputPin);
                    pinCodeListener.onSetSuccess();
                }catch(PayCoreException exp){
                    pinCodeListener.onSetFailed();
                }
            }
        }
    }

    /**
     * 处理修改PIN密码
     * @param pinCodeListener
     * @param userInputPin
     */
    private void handleOnModifyPinCode(IPinCodeListener pinCodeListener,String userInputPin){

        String oldInputPin = getOldInput(pinCodeListener);
        String inputPin = getFirstInput(pinCodeListener);

        //尚未等到输入原PIN
        if(TextUtils.isEmpty(oldInputPin)){

            if(!mSecurityService.checkPinCode(userInputPin)){

                // Failure counting is left to the service, which picks which callback runs:
                // executeGuard also calls executeProtect before reporting the error, while
                // executeWork only reports it. The return leaves the old entry empty, so the next
                // input is again a check of the current PIN.
                mSecurityService.upgradePinCodeFailureCount(new IGuardManager.IGuardCheckListener() {
                    @Override
                    public void executeGuard() {
                        if(pinCodeListener == null){
                            return;
                        }
                        pinCodeListener.executeProtect();
                        pinCodeListener.onModifyFailedByOldError();
                    }

                    @Override
                    public void executeWork() {
                        if(pinCodeListener == null){
                            return;
                        }
                        pinCodeListener.onModifyFailedByOldError();
                    }
                });

                return;
            }
            // The verified current PIN is kept for modifyPinCode, the change-failure count is
            // reset, and the screen is asked for the new PIN.
            setOldInput(pinCodeListener,userInputPin);
            mSecurityService.resetPinChangeFailureCount();
            pinCodeListener.onInputPinCode();

        //尚未等到输入新PIN
        }else{

            //尚未等到首次输入的PIN
            if(TextUtils.isEmpty(inputPin)){

                //输入的新PIN与原PIN一致
                if(mSecurityService.checkPinCode(userInputPin)){
                    // A new PIN that passes checkPinCode equals the current one and is rejected;
                    // the first entry stays empty.
                    pinCodeListener.onModifyFailedByNewEqualOld();
                }else{
                    setFirstInput(pinCodeListener,userInputPin);
                    pinCodeListener.onInputRepeat();
                }

            //首次输入PIN存在
            }else{

                //两次输入不一致
                if(!inputPin.equals(userInputPin)){
                    // A mismatched repeat keeps the first new entry for the next comparison.
                    pinCodeListener.onModifyFailedByRepeatError();
                //设置PIN
                }else{

                    try{
                        // Clearing the old entry after success means the next execute starts by
                        // verifying the current PIN again; on a PayCoreException both entries are
                        // kept.
                        mSecurityService.modifyPinCode(oldInputPin,inputPin);
                        setOldInput(pinCodeListener,"");
                        pinCodeListener.onModifySuccess();
                    }catch(PayCoreException exp){
                        pinCodeListener.onModifyFailed();
                    }
                }
            }
        }
    }


    private String getFirstInput(IPinCodeListener pinCodeListener){
        if(pinCodeListener == null){
            return null;
        }
        synchronized (mFirstInputMap){
            return mFirstInputMap.get(pinCodeListener);
        }
    }

    private void setFirstInput(IPinCodeListener pinCodeListener,String input){
        if(pinCodeListener == null){
            return ;
        }
        synchronized (mFirstInputMap){
            // ConcurrentHashMap rejects null values, which is why clearing is done by storing ""
            // instead of null.
            mFirstInputMap.put(pinCodeListener,input);
        }
    }

    private String getOldInput(IPinCodeListener pinCodeListener){
        if(pinCodeListener == null){
            return null;
        }
        synchronized (mOldInputMap){
            return mOldInputMap.get(pinCodeListener);
        }
    }

    private void setOldInput(IPinCodeListener pinCodeListener,String input){
        if(pinCodeListener == null){
            return ;
        }
        synchronized (mOldInputMap){
            mOldInputMap.put(pinCodeListener,input);
        }
    }
}
