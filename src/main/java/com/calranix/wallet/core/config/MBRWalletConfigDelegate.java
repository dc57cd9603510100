/*
 * Plain holder of wallet settings that the app fills in and hands over through
 * IMBRWalletConfigDelegate for MBRWalletConfig.init to read. The defaults are the main chain,
 * single-wallet mode, no account-name string and no compatible config.
 */
package com.calranix.wallet.core.config;

import com.calranix.wallet.network.config.IMBRWalletNetConfigDelegate;

/**
 * 用于产品配置的代理类
 */

public class MBRWalletConfigDelegate {

    /**
     * 1为主链，其他为测试链
     */
    private String chain = MBRWalletConfig.CHAIN_MAIN;


    /**
     * int 0为单钱包模式 1为多钱包模式
     */
    public static final int WALLET_MODE_SINGLE = 0;
    public static final int WALLET_MODE_MULTI = 1;
    /**
     * Holds 0 or 1 per the constants above. The int default of 0 means single-wallet mode unless
     * set.
     */
    private int walletMode;

    private IMBRWalletNetConfigDelegate networkConfigDelegate;

    public int getWalletMode() {
        return walletMode;
    }

    public void setWalletMode(int walletMode) {
        this.walletMode = walletMode;
    }

    public String getChain() {
        return chain;
    }

    public void setChain(String chain) {
        this.chain = chain;
    }

    /**
     * A value of 0 or below makes MBRWalletConfig.getAccountNamePrefix use its fixed default name.
     */
    private int accountNamePrefixId;

    public int getAccountNamePrefixId() {
        return accountNamePrefixId;
    }

    public void setAccountNamePrefixId(int namePrefixId) {
        this.accountNamePrefixId = namePrefixId;
    }

    public IMBRWalletNetConfigDelegate getNetworkConfigDelegate() {
        return networkConfigDelegate;
    }

    public void setNetworkConfigDelegate(IMBRWalletNetConfigDelegate delegate) {
        this.networkConfigDelegate = delegate;
    }

    /**
     * Read by MBRWalletConfig.init only when CompatibleCheck fails, and then it must not be null.
     */
    private MBRWalletCompatibleConfig compatibleConfig;

    public MBRWalletCompatibleConfig getCompatibleConfig() {
        return compatibleConfig;
    }

    public void setCompatibleConfig(MBRWalletCompatibleConfig mCompatibleConfig) {
        this.compatibleConfig = mCompatibleConfig;
    }
}
