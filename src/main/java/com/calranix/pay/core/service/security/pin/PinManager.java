/*
 * Contract for a PIN lock: an on/off flag, storing and checking a PIN, and a retry counter that
 * callers raise with incrementRetryCount and clear with resetRetryCount.
 */
package com.calranix.pay.core.service.security.pin;

public interface PinManager {
    /**
     * 设置是否使用pin
     *
     * @param enable
     */
    void setPinEnabled(boolean enable);

    /**
     * 是否使用了pin
     *
     * @return
     */
    boolean isPinEnabled();

    /**
     * 校验是否是预设pin
     *
     * @param pin
     * @return
     */
    boolean verifyPin(String pin);

    /**
     * 获取重试次数
     *
     * @return
     */
    int getRetryCount();

    /**
     * 设置pin
     *
     * @param pin
     */
    void setPin(String pin);

    /**
     * 增加重试次数
     */
    void incrementRetryCount();

    /**
     * 重置重试次数
     */
    void resetRetryCount();
}
