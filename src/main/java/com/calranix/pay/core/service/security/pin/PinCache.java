/*
 * Stores the PIN switch, the hashed PIN and the failed retry count in a ShareCache named
 * app_pin_data that is created on first use. PinManagerImpl reaches them through these protected
 * static methods. The retry count is written as a decimal string and read back through a matching
 * pair of string transforms, so save and load must stay in step.
 */
package com.calranix.pay.core.service.security.pin;

import android.content.Context;
import android.text.TextUtils;

import com.calranix.pay.core.config.PayCoreConfig;

import zenratro.app.App;
import zenratro.cache.sharepreference.ShareCache;

public class PinCache {

    private static ShareCache cache;

    /**
     * Built on first use from the application context and reused afterwards.
     */
    private static ShareCache getCache() {
        if (cache == null) {
            Context context = App.getAppContext();
            cache = new ShareCache(context, "app_pin_data");
        }
        return cache;
    }

    protected static boolean loadPinEnabled() {
        Object value = getCache().get(PIN_ENABLE, Boolean.valueOf(PayCoreConfig.INSTANCE.getPinCodeEnableDefault()));
        return (Boolean) value;
    }

    protected static void savePinEnabled(boolean isPinEnabled) {
        getCache().put(PIN_ENABLE, isPinEnabled);
    }

    protected static String loadPinHash() {
        Object value = getCache().get(PIN_CODES, "");
        return (String) value;
    }

    protected static void savePinHash(String pinHash) {
        getCache().put(PIN_CODES, pinHash);
    }

    protected static void saveRetryCount(int retryCount) {
        String value = encodeRetryValue(Integer.toString(retryCount));
        getCache().put(RETRY_FAILED, value);
    }

    /**
     * An absent or empty value, or one that does not parse as an int, yields Integer.MAX_VALUE.
     * For example, a stored "3" gives 3, while "abc" gives Integer.MAX_VALUE.
     */
    protected static int loadRetryCount() {
        Object value = getCache().get(RETRY_FAILED, "");

        String retryCountStr = (String) value;
        if (TextUtils.isEmpty(retryCountStr)) {
            return Integer.MAX_VALUE;
        }

        // 解析字符串为数字，失败返回默认值
        String s = decodeRetryValue(retryCountStr);
        try {
            return Integer.valueOf(s);
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    private static String encodeRetryValue(String s) {
        return s;
    }

    private static String decodeRetryValue(String s) {
        return s;
    }

    private final static String PIN_ENABLE        = "pins";         // 是否使用pin码
    private final static String PIN_CODES         = "pinp";         // pin码hash
    private final static String RETRY_FAILED      = "rf";           // 重试次数
}
