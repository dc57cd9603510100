/*
 * Persists three fingerprint settings as booleans in a ShareCache named app_finger_data that is
 * created on first use, and the settings implementation reads and writes them only through these
 * protected static methods. Each load supplies its own default. A key that was never saved reports
 * false for the enable flag, and the PayCoreConfig defaults for payment verification and app
 * unlock.
 */
package com.calranix.pay.core.service.security.fingerprint;

import android.content.Context;

import com.calranix.pay.core.config.PayCoreConfig;

import zenratro.app.App;
import zenratro.cache.sharepreference.ShareCache;

public class TouchIdCache {

    private static ShareCache cache;

    /**
     * The cache is built on first use from the application context, so App must already have a
     * context before any load or save runs. Later calls reuse the same instance.
     */
    private static ShareCache getCache() {
        if (cache == null) {
            Context context = App.getAppContext();
            cache = new ShareCache(context, "app_finger_data");
        }
        return cache;
    }

    protected static void saveTouchIdEnabled(boolean isTouchIdEnabled) {
        getCache().put(TOUCH_ID_ENABLE, isTouchIdEnabled);
    }

    protected static boolean loadTouchIdEnabled() {
        // The cast assumes the value stored under this key is a Boolean, which holds while only
        // saveTouchIdEnabled writes it.
        Object value = getCache().get(TOUCH_ID_ENABLE, Boolean.valueOf(false));
        return (Boolean) value;
    }

    protected static void saveTouchIdVerifyPay(boolean isTouchIdVerifyPay) {
        getCache().put(TOUCH_ID_VERIFY_PAY, isTouchIdVerifyPay);
    }

    protected static boolean loadTouchIdVerifyPay() {
        Object value = getCache().get(TOUCH_ID_VERIFY_PAY, Boolean.valueOf(PayCoreConfig.INSTANCE.getTouchIdForPayEnableDefault()));
        return (Boolean) value;
    }

    protected static void saveTouchIdUnlockApp(boolean isTouchIdUnlockApp) {
        getCache().put(TOUCH_ID_UNLOCK_APP, isTouchIdUnlockApp);
    }

    protected static boolean loadTouchIdUnlockApp() {
        Object value = getCache().get(TOUCH_ID_UNLOCK_APP, Boolean.valueOf(PayCoreConfig.INSTANCE.getTouchIdUnlockAppDefault()));
        return (Boolean) value;
    }


    private final static String TOUCH_ID_ENABLE = "touchIdEnable";                          // 开启touch id
    private final static String TOUCH_ID_UNLOCK_APP = "touchIdUnlockApp";                   // touch id 解锁App
    private final static String TOUCH_ID_VERIFY_PAY = "touchIdVerifyPay";                   // touch id 校验支付
}
