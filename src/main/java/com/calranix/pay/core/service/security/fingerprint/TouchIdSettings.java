/*
 * Contract for three independent fingerprint switches: general use, payment verification and app
 * unlock. Each has a setter that persists the flag and a getter that reads it back.
 */
package com.calranix.pay.core.service.security.fingerprint;

public interface TouchIdSettings {
    /**
     * 设置是否使用touch id
     *
     * @param enable
     */
    void setTouchIdEnabled(boolean enable);

    /**
     * 是否使用了touch id
     *
     * @return
     */
    boolean isTouchIdEnabled();

    /**
     * 设置touch id校验支付
     * @param isTouchIdVerifyPay
     */
    void setTouchIdVerifyPay(boolean isTouchIdVerifyPay);

    /**
     * 是否开启了touch id校验支付
     * @return
     */
    boolean isTouchIdVerifyPay();

    /**
     * 是否开启了指纹解锁app
     * @return
     */
    boolean isTouchIdUnlockApp();

    /**
     * 设置是否指纹解锁app
     * @param isTouchIdUnlockApp
     */
    void setTouchIdUnlockApp(boolean isTouchIdUnlockApp);
}
