/*
 * Enum singleton holding the wallet configuration for the process. init must succeed before the
 * mode, chain or key methods are used, because they read mConfig and mCompatibleConfig, which only
 * init sets. The current wallet id is set separately and scopes keys built by
 * getPrefixDependWalletId. It is also required by checkWalletMode in multi-wallet mode.
 */
package com.calranix.wallet.core.config;

import android.text.TextUtils;

import com.belrerel.coin.worker.CompatibleCheck;
import com.calranix.wallet.core.error.MBRWalletException;
import com.calranix.wallet.core.error.MBRWalletExceptionFactory;
import com.calranix.wallet.core.worker.StringSet;

import zenratro.codec.digest.Digest;

/**
 * mbr钱包配置中心
 */

public enum MBRWalletConfig {
    INSTANCE;

    /**
     * 链ID，不同的链，可以有不同号码
     */
    public static final String CHAIN_MAIN = "1";
    /**
     * Test-chain id. The chain checks compare only against CHAIN_MAIN, so any value other than "1"
     * is treated as a test chain.
     */
    public static final String CHAIN_TEST = "-1";

    public static final String ACCOUNT_DEFAULT_NAME_PREFIX = "My Account";

    private IMBRWalletConfigDelegate mDelegate;
    private MBRWalletConfigDelegate mConfig;
    private MBRWalletCompatibleConfig mCompatibleConfig;
    private String mCurrentWalletId;

    /**
     * The delegate must be stored before checkConfig, which validates the field. If the check
     * fails, the delegate stays stored but mConfig and mCompatibleConfig keep their old values.
     */
    public void init(IMBRWalletConfigDelegate delegate) throws MBRWalletException {
        mDelegate = delegate;
        checkConfig();
        mConfig = mDelegate.getMBRWalletConfig();

        // When CompatibleCheck passes, fresh defaults are used and the delegate's compatible
        // config is ignored. Otherwise the delegate must provide one, or configError is thrown.
        if (CompatibleCheck.checkCompatible()) {
            mCompatibleConfig = MBRWalletCompatibleConfig.create();
        } else {
            mCompatibleConfig = mConfig.getCompatibleConfig();

            if (mCompatibleConfig == null) {
                throw MBRWalletExceptionFactory.configError();
            }
        }
    }

    /**
     * Asks the delegate for the config on each call instead of reading the cached mConfig.
     */
    public void checkConfig() throws MBRWalletException {
        if (mDelegate == null) {
            throw MBRWalletExceptionFactory.paramError("delegate is null");
        }
        if (mDelegate.getContext() == null) {
            throw MBRWalletExceptionFactory.paramError("context is null");
        }
        if (mDelegate.getMBRWalletConfig() == null) {
            throw MBRWalletExceptionFactory.paramError("wallet config is null");
        }
    }

    public void checkWalletMode() throws MBRWalletException {
        checkConfig();
        // In multi-wallet mode a null or empty current wallet id fails with noWalletError.
        // Single-wallet mode passes once the config is valid.
        if (INSTANCE.isMultiWalletMode()) {
            if (TextUtils.isEmpty(mCurrentWalletId)) {
                throw MBRWalletExceptionFactory.noWalletError();
            }
        }
    }

    /**
     * 目前登陆钱包，多钱包模式时需要设置
     */
    public void setCurrentWalletId(String mCurrentWalletId) {
        this.mCurrentWalletId = mCurrentWalletId;
    }

    public String getCurrentWalletId() {
        return mCurrentWalletId;
    }

    /**
     * 多钱包模式
     */
    public boolean isMultiWalletMode() {
        // Mode values other than 0 and 1 make both isMultiWalletMode and isSingleWalletMode false.
        return mConfig.getWalletMode() == MBRWalletConfigDelegate.WALLET_MODE_MULTI;
    }

    /**
     * 单钱包模式
     */
    public boolean isSingleWalletMode() {
        return mConfig.getWalletMode() == MBRWalletConfigDelegate.WALLET_MODE_SINGLE;
    }

    public boolean isBelowFingerReset() {
        return mCompatibleConfig.isBelowFingerReset();
    }

    @Deprecated
    public Byte getChainId() {
        // "1" gives 1 and "-1" gives -1. A null, non-numeric or out-of-byte-range chain falls back
        // to 1.
        try {
            return Byte.parseByte(mConfig.getChain());
        } catch (Exception e) {

        }
        return 1;
    }

    /**
     * ETH returns the raw chain id. For BTC, chain "1" gives "org.bitcoin.production" and any
     * other chain gives "org.bitcoin.test". LTC follows the same pattern. An unknown coin returns
     * null, and a null coin throws NullPointerException.
     */
    public String getChainEnv(String coin) {
        String chain = mConfig.getChain();
        switch (coin) {
            case MBRChainType.CHAIN_ETH:
                return mConfig.getChain();
            case MBRChainType.CHAIN_BTC:
                return CHAIN_MAIN.equals(chain) ? "org.bitcoin.production" : "org.bitcoin.test";
            case MBRChainType.CHAIN_LTC:
                return CHAIN_MAIN.equals(chain) ? "org.litcoin.production" : "org.litcoin.test";
            default:
                return null;
        }
    }

    /**
     * 是否是主链
     */
    public boolean isMainChain() {
        if (CHAIN_MAIN.equals(mConfig.getChain())) return true;
        return false;
    }

    /**
     * Joins prefix and key and skips whichever part is empty. For example, "MbrWallet_" with
     * "seed" gives "MbrWallet_seed", and a null key gives just the prefix.
     */
    public String getPrefix(String key) {
        StringBuilder value = new StringBuilder();
        String prefix = mCompatibleConfig.getPrefix();

        if (!TextUtils.isEmpty(prefix)) {
            value.append(prefix);
        }

        if (!TextUtils.isEmpty(key)) {
            value.append(key);
        }

        return value.toString();
    }

    /**
     * 带有钱包Id的前缀
     */
    public String getPrefixDependWalletId(String key) {
        StringBuilder value = new StringBuilder();
        String prefix = mCompatibleConfig.getPrefix();

        if (!TextUtils.isEmpty(prefix)) {
            value.append(prefix);
        }

        // Scopes the key per wallet. Wallet "w1" gives "MbrWallet_" + the 32-hex-character MD5 of
        // "w1" + "-" + key. With no wallet id the result matches getPrefix, except that a null key
        // is appended as the text "null".
        if (!TextUtils.isEmpty(mCurrentWalletId)) {
            value.append(Digest.md5Hex(mCurrentWalletId))
                    .append("-");
        }
        value.append(key);
        return value.toString();
    }

    public String getAccountNamePrefix() {
        // A positive id is looked up through StringSet. Zero, a negative id, or init not yet run
        // gives "My Account".
        if (mConfig != null && mConfig.getAccountNamePrefixId() > 0) {
            return StringSet.inst().get(mConfig.getAccountNamePrefixId());
        }

        return ACCOUNT_DEFAULT_NAME_PREFIX;
    }

}
