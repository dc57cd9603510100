/*
 * Process-wide holder for network settings supplied by an INetworkConfigDelegate. init stores the
 * delegate and the config object it returns. Every getter except getLanguage reads from that
 * config and returns null until init has received a non-null delegate. getLanguage instead falls
 * back to LanguageManager.
 */
package com.calranix.network.frame.config;

import android.text.TextUtils;

import zenratro.language.LanguageManager;

public enum NetworkConfig {

    INSTANCE;

    private NetworkConfigDelegate mConfig;

    private INetworkConfigDelegate mConfigDelegate;

    public void init(INetworkConfigDelegate configDelegate) {

        // A null delegate is ignored, leaving any earlier delegate and config in place.
        if (configDelegate == null) {

            return;
        }

        mConfigDelegate = configDelegate;

        // getNetworkConfig is called only here, so later getters use this object rather than
        // asking the delegate again.
        mConfig = configDelegate.getNetworkConfig();
    }

    public String getLanguage() {
        if (mConfigDelegate == null) {

            return LanguageManager.getInstance().getCurrentLanguageNameForServer();

        } else {

            return mConfigDelegate.getLanguage();

        }
    }

    public String getHost() {

        if (mConfig == null) {

            return null;
        }

        String host = mConfig.getHost();

        if (!TextUtils.isEmpty(host) && host.endsWith("/")) {

            host = host.substring(0, host.length() - 1);
        }

        return host;
    }

    public String getPushId() {

        return mConfig == null ? null : mConfig.getPushId();
    }

    public String getMerchantId() {

        return mConfig == null ? null : mConfig.getMerchantId();
    }

    public String getChannel() {

        return mConfig == null ? null : mConfig.getChannel();
    }

    public String getPrivateKey() {

        return mConfig == null ? null : mConfig.getPrivateKey();
    }

    public String getPublicKey() {

        return mConfig == null ? null : mConfig.getPublicKey();
    }
}
