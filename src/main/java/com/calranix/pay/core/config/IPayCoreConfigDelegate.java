/*
 * Supplies wallet and pay config delegates; PayCoreConfig.init reads the pay delegate and keeps
 * its defaults if it is null.
 */
package com.calranix.pay.core.config;

import com.calranix.wallet.core.config.IMBRWalletConfigDelegate;

public interface IPayCoreConfigDelegate {

    /**
     * 返回Wallet配置的代理。
     */
    IMBRWalletConfigDelegate getWalletConfigDelegate();

    /**
     * 返回Pay配置的代理
     */
    PayCoreConfigDelegate getPayCoreConfigDelegate();

}
