/*
 * Process-wide lock-screen controller: on each lifecycle event of a registered screen it decides
 * whether to show a fingerprint lock, a PIN lock, a retry-block countdown or no lock. register()
 * stores the listener with a FingerprintGuardListener for it and returns an IGuardCycle whose
 * calls route into the handleOnCycle methods; results go back out through the IGuardListener
 * callbacks. The shared mLocked flag, set whenever a lock or block is shown, keeps the lock up on
 * later guard checks until a successful verify clears it. Failure counts, lock start time and
 * difficulty level live in SecurityService, and this class turns them into block durations through
 * BLOCK_DIFFICULTY.
 */
package com.calranix.pay.core.service.security;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.WindowManager;

import com.jalsavex.smart.frame.app.SmartApp;
import com.calranix.pay.core.config.PayCoreConfig;
import com.calranix.pay.core.service.PayCoreFactory;
import com.calranix.wallet.core.MBRWallet;

import java.util.concurrent.ConcurrentHashMap;

import zenratro.app.App;
import zenratro.thread.ThreadUtils;

@TargetApi(Build.VERSION_CODES.M)
public class GuardManager implements IGuardManager {

    private static final String TAG = "GuardManager";

    /**
     * 安全策略，解锁错误到达一定次数时，被禁操作的时长（单位毫秒）
     */

    private static final long[] BLOCK_DIFFICULTY = {
            0,                       // 第0次错误
            10000,                   // 10秒
            60000,                   // 1分钟
            600000,                  // 10分钟
            1800000,                 // 0.5小时
            3600000,                 // 1小时
            21600000,                 // 6小时
            86400000,               // 1天
            86400000 * 7,           // 1周
            86400000 * 15,          // 半个月
            1000L * 60 * 60 * 24 * 30 // 30天（安全策略最大时长，后续使用持续为此值）
    };


    /**
     * 唯一实例
     */

    private static GuardManager sInstance;
    /**
     * Created on first call; the second null check inside the class lock stops two threads that
     * both passed the first check from each building an instance.
     */
    public static GuardManager instance(){
        if(sInstance == null){
            synchronized (GuardManager.class){
                if(sInstance == null){
                    sInstance = new GuardManager();
                }
            }
        }
        return sInstance;
    }
    private GuardManager(){}

    /**
     * 是否加锁
     */

    private boolean mLocked = false;

    /**
     * 安全服务
     */

    private SecurityService mSecurityService = PayCoreFactory.INSTANCE.getSecurityService();

    /**
     * 事件监听器
     */

    private ConcurrentHashMap<Object,IGuardListener> mListenerMap = new ConcurrentHashMap<>();

    /**
     * 指纹监听
     */

    private ConcurrentHashMap<Object,FingerprintGuardListener> mTouchIdGuardMap
            = new ConcurrentHashMap<>();
    /**
     * 用户通过pin或指纹解锁到方式（密码：0,指纹:1）
     */

    private ConcurrentHashMap<Object,Integer> mWayMap
            = new ConcurrentHashMap<>();

    /**
     * 添加事件监听，并返回默认监听
     * @param listener
     * @return
     */
    @Override
    public IGuardCycle register(IGuardListener listener) {
        // A null listener stores nothing and gets null back, so callers must check the returned
        // cycle.
        if(listener == null){
            return null;
        }

        synchronized (mListenerMap){
            // Registering the same listener again keeps its first entries, yet each call still
            // returns a new IGuardCycle bound to it.
            if(!mListenerMap.containsKey(listener)){
                mListenerMap.put(listener,listener);
            }
        }

        synchronized (mTouchIdGuardMap){
            // One FingerprintGuardListener is built per listener and reused by every cycle
            // returned for it.
            if(!mTouchIdGuardMap.containsKey(listener)){
                FingerprintGuardListener fingerprintGuard = new FingerprintGuardListener(listener);
                mTouchIdGuardMap.put(listener,fingerprintGuard);
            }
        }

        return getCycleListener(listener);
    }

    /**
     * 去除事件监听
     * @param listener
     */
    @Override
    public void unRegister(IGuardListener listener) {
        if(listener == null){
            return;
        }

        // Removal goes map by map and returns at the first map that lacks the listener; for
        // example, a listener that never had an unlock way recorded has no mWayMap entry and the
        // method ends there. Dropping it from mListenerMap also ends any running countdown, since
        // each tick checks that map.
        synchronized (mListenerMap){
            if(!mListenerMap.containsKey(listener)){
                return;
            }
            mListenerMap.remove(listener);
        }
        synchronized (mTouchIdGuardMap){
            if(!mTouchIdGuardMap.containsKey(listener)){
                return ;
            }
            mTouchIdGuardMap.remove(listener);
        }
        synchronized (mWayMap){
            if(!mWayMap.containsKey(listener)){
                return ;
            }
            mWayMap.remove(listener);
        }
    }

    /**
     * 设置某个监听默认解锁方式
     * @param listener
     * @param way
     */
    private void setGuardWay(IGuardListener listener,int way){
        if(listener == null){
            return;
        }
        synchronized (mWayMap){
            // Overwrites any earlier way for this listener; the value decides which lock screen a
            // finished block returns to and whether a failure gets the PIN error callbacks.
            mWayMap.put(listener,new Integer(way));
        }
    }

    /**
     * 获取某个监听默认解锁方式(密码:0  指纹:1)
     * @param listener
     * @return
     */
    private int getGuardWay(IGuardListener listener){
        try {
            synchronized (mWayMap){
                // With no recorded way, get() returns null and the unboxing NullPointerException
                // is caught, so the default is UNLOCK_WITH_PIN.
                return mWayMap.get(listener).intValue();
            }
        }catch (Exception e){
            return UNLOCK_WITH_PIN;
        }
    }

    /**
     * 获取某个监听的指纹守卫
     * @param listener
     * @return
     */
    private FingerprintGuardListener getTouchIdGuard(IGuardListener listener){
        if(listener == null){
            return null;
        }
        // Returns null once the listener is unregistered, and the cycle handlers then skip their
        // fingerprint steps.
        synchronized (mTouchIdGuardMap){
            return mTouchIdGuardMap.get(listener);
        }
    }

    /**
     * 获取某个监听的生命周期回调
     * @param listener
     * @return
     */
    private IGuardCycle getCycleListener(IGuardListener listener){
        // Each method looks the fingerprint guard up at call time rather than holding it, so a
        // cycle used after unRegister passes null.
        return new IGuardCycle() {
            @Override
            public void onResume(){
                handleOnCycleResume(getTouchIdGuard(listener),listener);
            }

            @Override
            public void onPause() {
                handleOnCyclePause(getTouchIdGuard(listener),listener);
            }

            @Override
            public void onStop() {
                handleOnCycleStop(getTouchIdGuard(listener),listener);
            }

            @Override
            public void onDestroy() {
                handleOnCycleDestroy(getTouchIdGuard(listener),listener);
            }

            @Override
            public void guard() {
                handleOnCycleGuard(getTouchIdGuard(listener),listener);
            }

            @Override
            public void onPasswordVerify(String userInputPwd) {
                // The password and PIN paths need no fingerprint guard and receive only the
                // listener.
                handleOnCyclePasswordVerify(userInputPwd,listener);
            }

            @Override
            public void onPinCode(String userInputPin) {
                handleOnCycleInputPinCode(userInputPin,listener);
            }

            @Override
            public void onTouchIdSuccess() {
                handleOnCycleTouchIdSuccess(getTouchIdGuard(listener),listener);
            }

            @Override
            public void onTouchIdFailed() {
                handleOnCycleTouchIdFailed(getTouchIdGuard(listener),listener);
            }
        };
    }

    /**
     * 处理onResume事件
     * @param listener
     */
    private void handleOnCycleResume (FingerprintGuardListener touchIdGuard,IGuardListener listener){
        // Resume, pause, stop and destroy do nothing while the guard is disabled; guard() itself
        // has no such check.
        if(!mSecurityService.isGuardEnabled()){
            return;
        }

        /**
         * 开启指纹监听
         */
        if(touchIdGuard != null){
            // Fingerprint listening starts before the decision below, which then picks which lock,
            // if any, to show.
            touchIdGuard.startFingerprint();
        }
        handleOnCycleGuard(touchIdGuard,listener);
    }

    /**
     * 处理onPause事件
     * @param listener
     */
    private void handleOnCyclePause(FingerprintGuardListener fingerprint,IGuardListener listener){
        if(!mSecurityService.isGuardEnabled()){
            return;
        }
        if(fingerprint == null){
            return;
        }
        // Fingerprint listening stops while the screen is paused and starts again on the next
        // resume.
        fingerprint.stopFingerprint();
    }

    /**
     * 处理onStop事件
     * @param listener
     */
    private void handleOnCycleStop(FingerprintGuardListener fingerprint,IGuardListener listener){
        if(!mSecurityService.isGuardEnabled()) {
            return;
        }
        // Acts only when there is a current activity and the screen is off: it hides the soft
        // keyboard in that window and asks the service to bind the guard.
        Activity activity = SmartApp.instance().getCurrentActivity();
        if(activity != null){
            PowerManager pm = (PowerManager) App.getAppContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            if (!isScreenOn) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                mSecurityService.bindGuard();
            }
        }
    }

    /**
     * 处理onDestory事件
     * @param listener
     */
    private void handleOnCycleDestroy(FingerprintGuardListener fingerprint,IGuardListener listener) {
        if(!mSecurityService.isGuardEnabled()) {
            return;
        }
    }

    /**
     * 守卫周期是否需要守护
     * @param listener
     */
    private void handleOnCycleGuard(FingerprintGuardListener fingerprint,IGuardListener listener){

        boolean isTouchIdSupport = mSecurityService.isTouchIdSupportUnlockScreen();
        boolean isPinCodeEnabled = mSecurityService.isPinCodeEnabled();

        // Order matters: a set mLocked skips this shortcut so a lock already shown is not dropped
        // even if needGuard() turns false; then a running block wins over both unlock ways, and
        // fingerprint wins over PIN. If none applies, nothing is shown or removed.
        if(!mLocked && !mSecurityService.needGuard()){
            listener.onRemoveGuard();
            mSecurityService.unbindGuard();
            return;
        }

        if(isTempering()){
            handleOnTempering(getTemperingRemain(),listener);
            return;
        }

        if(isTouchIdSupport){
            handleOnTouchIdGuard(listener);
            return;
        }

        if(isPinCodeEnabled){
            handleOnPinCodeGuard(listener);
            return;
        }
    }

    /**
     * 用户输入PIN值
     * @param userInputPin
     * @param listener
     */
    private void handleOnCycleInputPinCode(String userInputPin,IGuardListener listener){
        // The way is recorded before the check so that, on failure, handleOnVerifyFailed knows the
        // error came from PIN input.
        setGuardWay(listener,UNLOCK_WITH_PIN);
        if(mSecurityService.checkPinCode(userInputPin)){
            handleOnVerifySuccess(listener);
        }else{
            handleOnVerifyFailed(listener);
        }
    }

    /**
     * 指纹识别成功
     * @param listener
     */
    private void handleOnCycleTouchIdSuccess(FingerprintGuardListener fingerprint,IGuardListener listener){
        setGuardWay(listener,UNLOCK_WITH_FINGERPRINT);
        handleOnVerifySuccess(listener);
    }

    /**
     * 指纹识别失败
     * @param listener
     */
    private void handleOnCycleTouchIdFailed(FingerprintGuardListener fingerprint,IGuardListener listener){
        setGuardWay(listener,UNLOCK_WITH_FINGERPRINT);
        handleOnVerifyFailed(listener);
    }

    /**
     * 验证用户输入的密码
     * @param userInputPwd
     * @param listener
     */
    private void handleOnCyclePasswordVerify(String userInputPwd,IGuardListener listener){
        // Only a matching password acts; a wrong one calls no listener method and raises no
        // failure count.
        boolean isGuardEnabled = mSecurityService.isGuardEnabled();
        boolean needGuard = mSecurityService.needGuard();
        if(!isGuardEnabled || !needGuard){
            return;
        }
        if(MBRWallet.instance().checkPassword(userInputPwd)){
            handleOnVerifySuccess(listener);
        }
    }

    /**
     * 验证成功
     * @param listener
     */
    private void handleOnVerifySuccess(IGuardListener listener){
        // Clearing mLocked lets the next guard check remove the lock when the service reports no
        // guard is needed.
        mLocked = false;
        mSecurityService.unbindGuard();
        listener.onRemoveGuard();
    }

    /**
     * 验证失败
     * @param listener
     */
    private void handleOnVerifyFailed(IGuardListener listener){
        // The count is raised before the limit check. At the limit, the difficulty is raised
        // before the remaining time is read, so the countdown uses the new level; for example a
        // move to level 3 gives BLOCK_DIFFICULTY[3] = 600000 ms minus the time since
        // getScreenLockTime().
        mSecurityService.upgradeUnlockFailureCount();
        if(mSecurityService.isGuardFailureCountReachMax()){
            mSecurityService.upgradeDifficulty();
            handleOnTempering(getTemperingRemain(),listener);
        }else{
            // Only PIN failures get the PIN error and forget-option callbacks; both ways are told
            // how many chances remain.
            if(getGuardWay(listener) == UNLOCK_WITH_PIN){
                listener.onPinCodeError();
                if(isEnablePinCodeForget()){
                    listener.onEnableForget();
                }else{
                    listener.onDisableForget();
                }
            }
            listener.onErrorRemainChance(getGuardWay(listener), mSecurityService.getGuardFailureRemainChance());
        }
    }

    /**
     * 安全策略加琐下界面不应该做任何反应。
     * @param temperingRemainTime
     * @param listener
     */
    private void handleOnTempering(long temperingRemainTime,IGuardListener listener){
        // While time remains and the listener stays registered, this reschedules itself on the UI
        // thread every 100 ms and reports the countdown on each tick. Each tick recomputes the
        // time from the lock start.
        mLocked = true;
        // The way is read on every tick, so the lock shown when the block ends follows the way
        // last recorded for this listener.
        int guardWay = getGuardWay(listener);
        if(temperingRemainTime > 0){
            listener.onTempering(guardWay,temperingRemainTime);
            ThreadUtils.runOnUiThreadDelay(()->{
                if(mListenerMap.containsKey(listener)){
                    handleOnTempering(getTemperingRemain(),listener);
                }
            },100);
        }else{
            // When time runs out, the lock screen matching the recorded way is shown and mLocked
            // stays true; getGuardWay falls back to UNLOCK_WITH_PIN when no way was recorded.
            switch(guardWay){
                case UNLOCK_WITH_PIN:{
                    handleOnPinCodeGuard(listener);
                    break;
                }
                case UNLOCK_WITH_FINGERPRINT:{
                    handleOnTouchIdGuard(listener);
                    break;
                }
            }
        }
    }

    /**
     * 进行PIN码锁屏
     */
    private void handleOnPinCodeGuard(IGuardListener listener) {
        // Marks the screen locked, records PIN as its way and offers the forget option only once
        // failures reach the configured threshold.
        mLocked = true;
        setGuardWay(listener,UNLOCK_WITH_PIN);
        listener.onPinCodeGuard();
        if(isEnablePinCodeForget()){
            listener.onEnableForget();
        }else{
            listener.onDisableForget();
        }
    }

    /**
     * 进行指纹锁屏
     */
    private void handleOnTouchIdGuard(IGuardListener listener){
        // Marks the screen locked and records fingerprint as its way; fingerprint listening is
        // started here too, since this path can be reached without a resume.
        mLocked = true;
        setGuardWay(listener,UNLOCK_WITH_FINGERPRINT);

        FingerprintGuardListener touchIdGuard = getTouchIdGuard(listener);
        if(touchIdGuard != null){
            touchIdGuard.startFingerprint();
        }

        listener.onTouchIdGuard();
    }

    /**
     * 用户是否在守卫周期内
     * @return
     */
    private boolean isTempering(){
        // A lock time of zero or below means no block is in force. Example: level 1 gives 10000
        // ms, so a lock started 4000 ms ago is still blocked with 6000 ms left.
        long lockTime = mSecurityService.getScreenLockTime();
        if(lockTime <= 0){
            return false;
        }
        return (System.currentTimeMillis() - lockTime)
                < getTimeOnRetryDifficulty();
    }

    /**
     * 用户在安全策略内剩余时长
     * @return
     */
    private long getTemperingRemain(){
        // Drops to zero or below once the block is over; handleOnTempering treats that as the end
        // of the countdown.
        return getTimeOnRetryDifficulty()
                - (System.currentTimeMillis()
                - mSecurityService.getScreenLockTime());
    }

    /**
     * 获取用户安全策略时长
     */
    private long getTimeOnRetryDifficulty(){
        // Levels past the table end clamp to the last entry, so level 11 or 50 both give 30 days;
        // level 0 gives 0 ms, which isTempering never counts as blocked.
        int difficulty = mSecurityService.getRetryUnlockDifficulty();
        if(difficulty >= BLOCK_DIFFICULTY.length){
            return BLOCK_DIFFICULTY[(BLOCK_DIFFICULTY.length - 1)];
        }
        return BLOCK_DIFFICULTY[difficulty];
    }

    /**
     * 是否开放忘记密码
     * @return
     */
    private boolean isEnablePinCodeForget(){
        // The forget option opens once the guard failure count reaches the configured threshold;
        // with a threshold of 3, the third failure enables it.
        return mSecurityService.getGuardFailureCount()
                >= PayCoreConfig.INSTANCE.getGuardPinCodeFailureToEnableForget();
    }


}
