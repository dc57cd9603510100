/*
 * Settings for key naming and fingerprint reset, with defaults of prefix "MbrWallet_" and reset
 * off.
 */
package com.calranix.wallet.core.config;

/**
 * 兼容配置
 *   1:key的前缀
 *   2:指纹认证失败后是否重置密码，默认false
 */

public final class MBRWalletCompatibleConfig {

    /**
     * Package-level factory that MBRWalletConfig.init uses to get these defaults when
     * CompatibleCheck passes.
     */
    protected static MBRWalletCompatibleConfig create() {
        MBRWalletCompatibleConfig config = new MBRWalletCompatibleConfig();
        return config;
    }

    /**
     * Put in front of storage keys by MBRWalletConfig.getPrefix and getPrefixDependWalletId. An
     * empty or null prefix is simply left out.
     */
    private String prefix = "MbrWallet_";

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    private boolean belowFingerReset = false;

    public boolean isBelowFingerReset() {
        return belowFingerReset;
    }

    public void setBelowFingerReset(boolean belowFingerReset) {
        this.belowFingerReset = belowFingerReset;
    }
}
