/*
 * Global access point for pay settings. The single instance starts with a default delegate, and
 * init can swap in one supplied by the app. Every getter reads the current delegate, so values
 * change as soon as init replaces it, and init replaces the whole delegate rather than merging
 * fields.
 */
package com.calranix.pay.core.config;

import android.text.TextUtils;

public enum PayCoreConfig {
    INSTANCE;

    /**
     * {0} is the host part before /merchant, {1} the language and {2} the channel.
     */
    public static final String MERCHANT_DES_URI = "{0}/merchant?language={1}&channel={2}";

    private PayCoreConfigDelegate mPayCoreConfig;

    PayCoreConfig() {
        mPayCoreConfig = PayCoreConfigDelegate.builderDefault();
    }

    public void init(IPayCoreConfigDelegate option) {
        if (option != null) {
            PayCoreConfigDelegate configDelegate = option.getPayCoreConfigDelegate();
            if (configDelegate != null) {
                mPayCoreConfig = configDelegate;
            }
        }
    }

    public String getMerchantDesHost() {
        String merchantDesHost = mPayCoreConfig.getMerchantDesHost();
        if (!TextUtils.isEmpty(merchantDesHost) && merchantDesHost.endsWith("/")) {
            merchantDesHost = merchantDesHost.substring(0, merchantDesHost.length() - 1);
        }
        return merchantDesHost;
    }

    public OTCConfig getOTCConfig() {
        return mPayCoreConfig.getOtcConfig();
    }

    public String getPrivateUrlSystem() {
        return mPayCoreConfig.getPrivateUrlSystem();
    }

    public boolean getPushEnableDefault() {
        return mPayCoreConfig.getPushEnableDefault();
    }

    public int getGuardFailureMax() {
        return mPayCoreConfig.getGuardFailureMax();
    }

    /**
     * Password and PIN limits share guardFailureMax, so setting it changes both (6 by default).
     */
    public int getPasswordFailureMax() {
        return getGuardFailureMax();
    }

    public int getPinCodeFailureMax() {
        return getGuardFailureMax();
    }

    public boolean getPinCodeEnableDefault() {
        return mPayCoreConfig.getPinCodeEnableDefault();
    }

    public boolean getTouchIdForPayEnableDefault() {
        return mPayCoreConfig.getTouchIdVerifyPayDefault();
    }

    public boolean getTouchIdUnlockAppDefault() {
        return mPayCoreConfig.getTouchIdUnlockAppDefault();
    }

    public long getGuardLeavingLimitTime() {
        return mPayCoreConfig.getGuardLeavingLimitTime();
    }

    public int getGuardPinCodeFailureToEnableForget() {
        return mPayCoreConfig.getGuardPinCodeFailureToEnableForget();
    }

    public boolean isEnableFingerMode() {
        return mPayCoreConfig.isEnableFingerMode();
    }
}
