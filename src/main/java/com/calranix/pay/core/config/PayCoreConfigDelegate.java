/*
 * Mutable bag of pay settings with built-in defaults; PayCoreConfig holds one instance and
 * forwards its getters here. An app builds one, changes fields through the setters and returns it
 * from IPayCoreConfigDelegate. No setter checks its value, so ranges such as a positive failure
 * limit are left to the caller.
 */
package com.calranix.pay.core.config;

public class PayCoreConfigDelegate {

    /**
     * Each call returns a fresh instance, so changes to one never affect another default built
     * later.
     */
    public static final PayCoreConfigDelegate builderDefault() {
        return new PayCoreConfigDelegate();
    }

    /**
     * 系统静态资源地址
     */
    private String privateUrlSystem;

    /**
     * 指纹模式开关
     */
    private boolean enableFingerMode = true;

    /**
     * push开关
     */
    private boolean pushEnableDefault = false;

    /**
     * pin支付程序锁（全局），默认关闭
     */
    private boolean pinCodeEnableDefault = false;
    /**
     * Touch ID支付程序锁（全局），默认开启
     */
    private boolean touchIdUnlockAppDefault = true;
    /**
     * Touch ID支付密码（全局），默认开启
     */
    private boolean touchIdVerifyPayDefault = true;
    /**
     * 默认支付密码错误最大错误次数（全局）
     */
    private int guardFailureMax = 6;
    /**
     * 默认付款安全设置，程序离开限制时间（全局，ms为单位）
     */
    private long guardLeavingLimitTime = 60000;
    /**
     * 切换成忘记PinCode视图的PinCode错误次数
     */
    private int guardPinCodeFailureToEnableForget = 3;

    /**
     * Starts null, so PayCoreConfig.getOTCConfig returns null until setOtcConfig is called;
     * privateUrlSystem and merchantDesHost also start null.
     */
    private OTCConfig otcConfig;

    /**
     * 跳转商家说明地址
     */
    private String merchantDesHost;

    /**
     * Field initialisers set the defaults, so this constructor and builderDefault give the same
     * values.
     */
    public PayCoreConfigDelegate() {
    }

    public String getPrivateUrlSystem() {
        return privateUrlSystem;
    }

    public void setPrivateUrlSystem(String privateUrlSystem) {
        this.privateUrlSystem = privateUrlSystem;
    }

    public void setPushEnableDefault(boolean pushEnableDefault) {
        this.pushEnableDefault = pushEnableDefault;
    }

    public boolean getPushEnableDefault() {
        return pushEnableDefault;
    }

    public boolean getPinCodeEnableDefault() {
        return pinCodeEnableDefault;
    }

    public void setPinCodeEnableDefault(boolean pinCodeEnableDefault) {
        this.pinCodeEnableDefault = pinCodeEnableDefault;
    }

    public boolean getTouchIdUnlockAppDefault() {
        return touchIdUnlockAppDefault;
    }

    public void setTouchIdUnlockAppDefault(boolean touchIdUnlockAppDefault) {
        this.touchIdUnlockAppDefault = touchIdUnlockAppDefault;
    }

    public boolean getTouchIdVerifyPayDefault() {
        return touchIdVerifyPayDefault;
    }

    public void setTouchIdVerifyPayDefault(boolean touchIdVerifyPayDefault) {
        this.touchIdVerifyPayDefault = touchIdVerifyPayDefault;
    }

    public int getGuardFailureMax() {
        return guardFailureMax;
    }

    /**
     * Also serves as the password and PIN failure limits read through PayCoreConfig.
     */
    public void setGuardFailureMax(int guardFailureMax) {
        this.guardFailureMax = guardFailureMax;
    }

    public long getGuardLeavingLimitTime() {
        return guardLeavingLimitTime;
    }

    /**
     * The value is in milliseconds: the default 60000 is one minute.
     */
    public void setGuardLeavingLimitTime(long guardLeavingLimitTime) {
        this.guardLeavingLimitTime = guardLeavingLimitTime;
    }

    public int getGuardPinCodeFailureToEnableForget() {
        return guardPinCodeFailureToEnableForget;
    }

    /**
     * With the defaults, the forget-PIN view appears after 3 failures, before the limit of 6 is
     * reached; nothing keeps this below guardFailureMax if either is changed.
     */
    public void setGuardPinCodeFailureToEnableForget(int guardPinCodeFailureToEnableForget) {
        this.guardPinCodeFailureToEnableForget = guardPinCodeFailureToEnableForget;
    }

    public boolean isEnableFingerMode() {
        return enableFingerMode;
    }

    public void setEnableFingerMode(boolean enableFingerMode) {
        this.enableFingerMode = enableFingerMode;
    }

    public OTCConfig getOtcConfig() {
        return otcConfig;
    }

    public void setOtcConfig(OTCConfig otcConfig) {
        this.otcConfig = otcConfig;
    }

    public String getMerchantDesHost() {
        return merchantDesHost;
    }

    public void setMerchantDesHost(String merchantDesHost) {
        this.merchantDesHost = merchantDesHost;
    }
}
