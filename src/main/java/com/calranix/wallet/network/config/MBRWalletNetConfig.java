/*
 * Single process-wide holder of network settings. init must run first: it stores the app delegate,
 * takes the delegate's config object or a new default one, then validates it. Later getters read
 * those two fields, falling back to MBRProtocolConfig defaults for host and public key and to
 * ZH_CN for language. Getters that read mConfig directly require that init has run with a non-null
 * delegate.
 */
package com.calranix.wallet.network.config;

import android.text.TextUtils;

import com.calranix.network.frame.exception.MBRDaoException;
import com.calranix.network.frame.exception.MBRDaoExceptionFactory;

/**
 * 基础网络库配置相关，包含：mBR相关的host地址，语言，参数校验等
 */
public enum MBRWalletNetConfig {
    INSTANCE;

    /**
     * Locale-style language codes; getLanguage falls back to ZH_CN.
     */
    public static final String ZH_CN = "zh_CN";
    public static final String ZH_TW = "zh_TW";
    public static final String KO_KR = "ko_KR";
    public static final String JA_JP = "ja_JP";
    public static final String EN_US = "en_US";

    private IMBRWalletNetConfigDelegate mIDelegate;
    private MBRWalletNetConfigDelegate mConfig;

    public void init(IMBRWalletNetConfigDelegate delegate) throws MBRDaoException {
        this.mIDelegate = delegate;
        // With a null delegate the method returns here without validation, and mConfig keeps its
        // earlier value.
        if (this.mIDelegate == null) {
            return;
        }

        mConfig = mIDelegate.getMBRWalletNetConfig();
        if (mConfig == null) {
            mConfig = new MBRWalletNetConfigDelegate();
        }

        checkConfig();
    }

    /**
     * Checks run in the order channel, merchant id, private key; the first null or "" value throws
     * its matching error, so at most one error is reported per call.
     */
    public void checkConfig() throws MBRDaoException {
        if (TextUtils.isEmpty(mConfig.getChannel())) {
            throw MBRDaoExceptionFactory.channelEmptyError();
        }

        if (TextUtils.isEmpty(mConfig.getMerchantId())) {
            throw MBRDaoExceptionFactory.merchantIdEmptyError();
        }

        if (TextUtils.isEmpty(mConfig.getPrivateKey())) {
            throw MBRDaoExceptionFactory.privateKeyEmptyError();
        }
    }

    public String getHost() {
        String host = mConfig.getHost();
        if (TextUtils.isEmpty(host)) {
            return MBRProtocolConfig.getDefaultHost();
        }

        return host;
    }

    public String getPayHost() {
        String host = mConfig.getHost();
        if (TextUtils.isEmpty(host)) {
            return MBRProtocolConfig.getDefaultPayHost();
        }

        return host;
    }

    public String getLanguage() {
        // Example: if the delegate returns "" or null, this returns "zh_CN"; on the non-empty path
        // the delegate is asked twice.
        if (mIDelegate == null || TextUtils.isEmpty(mIDelegate.getLanguage())) {
            return ZH_CN;
        }

        return mIDelegate.getLanguage();
    }

    public String getChannel() {
        return mConfig.getChannel();
    }

    public String getMerchantId() {
        return mConfig.getMerchantId();
    }

    public String getPrivateKey() {
        return mConfig.getPrivateKey();
    }

    public String getPublicKey() {
        // An empty configured key falls back to the built-in MBRProtocolConfig.WALLET_PUBLIC_KEY.
        if (TextUtils.isEmpty(mConfig.getPublicKey())) {
            return MBRProtocolConfig.WALLET_PUBLIC_KEY;
        }

        return mConfig.getPublicKey();
    }

    public String getPushId() {
        return mConfig.getPushId();
    }
}
