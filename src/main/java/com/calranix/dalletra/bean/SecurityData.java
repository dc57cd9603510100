/*
 * Serializable holder for three fingerprint flags: a master switch that starts off and two
 * sub-options, app unlock and payment check, that start on; the getters and setters read and write
 * each flag directly, with no checks between them.
 */
package com.calranix.dalletra.bean;

import java.io.Serializable;

public class SecurityData implements Serializable {

    private boolean touchIdEnable = false;//指纹功能是否启用
    private boolean touchIdUnlockApp = true;//指纹解锁应用
    private boolean touchIdVerifyPay = true;//支付时指纹验证

    public boolean isTouchIdEnable() {
        return touchIdEnable;
    }

    public void setTouchIdEnable(boolean touchIdEnable) {
        this.touchIdEnable = touchIdEnable;
    }

    public boolean isTouchIdUnlockApp() {
        return touchIdUnlockApp;
    }

    public void setTouchIdUnlockApp(boolean touchIdUnlockApp) {
        this.touchIdUnlockApp = touchIdUnlockApp;
    }

    public boolean isTouchIdVerifyPay() {
        return touchIdVerifyPay;
    }

    public void setTouchIdVerifyPay(boolean touchIdVerifyPay) {
        this.touchIdVerifyPay = touchIdVerifyPay;
    }

}
