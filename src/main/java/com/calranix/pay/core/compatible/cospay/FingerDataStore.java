/*
 * Reads the stored SecurityData object and writes the touch-ID enable, verify-pay and unlock-app
 * flags as separate booleans, all in the app_finger_data preferences opened lazily on first use.
 */
package com.calranix.pay.core.compatible.cospay;

import android.content.Context;

import com.calranix.dalletra.bean.SecurityData;

import zenratro.app.App;
import zenratro.cache.sharepreference.ShareCache;

public class FingerDataStore {

    private static ShareCache cache;

    private static ShareCache getCache() {
        if (cache == null) {
            Context context = App.getAppContext();
            cache = new ShareCache(context, "app_finger_data");
        }
        return cache;
    }

    public static SecurityData getSecurityData() {
        // Null is returned when no "security_data" entry exists.
        return (SecurityData) getCache().get("security_data", SecurityData.class);
    }

    /**
     * The setters are protected, so only this package and subclasses can write the flags;
     * CosPayProcessor uses them to copy the old values over.
     */
    protected static void setTouchIdEnable(boolean isOpen) {
        getCache().put("touchIdEnable", isOpen);
    }

    protected static void setTouchIdVerifyPay(boolean isTouchPay) {
        getCache().put("touchIdVerifyPay", isTouchPay);
    }

    protected static void setTouchIdUnlockApp(boolean isTouchIdUnlockApp) {
        getCache().put("touchIdUnlockApp", isTouchIdUnlockApp);
    }

}
