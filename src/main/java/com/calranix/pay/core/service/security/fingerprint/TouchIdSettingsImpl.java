/*
 * Implements the fingerprint settings by handing every call straight to TouchIdCache and holds no
 * state of its own. Because the cache is static, separate instances always see the same stored
 * values.
 */
package com.calranix.pay.core.service.security.fingerprint;

public class TouchIdSettingsImpl implements TouchIdSettings {

    @Override
    public boolean isTouchIdEnabled() {
        return TouchIdCache.loadTouchIdEnabled();
    }

    @Override
    public void setTouchIdEnabled(boolean enable) {
        TouchIdCache.saveTouchIdEnabled(enable);
    }


    @Override
    public void setTouchIdVerifyPay(boolean isTouchIdVerifyPay) {
        TouchIdCache.saveTouchIdVerifyPay(isTouchIdVerifyPay);
    }

    @Override
    public boolean isTouchIdVerifyPay() {
        return TouchIdCache.loadTouchIdVerifyPay();
    }

    @Override
    public boolean isTouchIdUnlockApp() {
        return TouchIdCache.loadTouchIdUnlockApp();
    }

    @Override
    public void setTouchIdUnlockApp(boolean isTouchIdUnlockApp) {
        TouchIdCache.saveTouchIdUnlockApp(isTouchIdUnlockApp);
    }
}
