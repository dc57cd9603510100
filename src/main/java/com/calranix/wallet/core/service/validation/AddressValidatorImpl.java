/*
 * Checks whether an address fits its chain's format; BTC and LTC use main-net or test-net rules
 * depending on the wallet config, ETH uses one rule, and any other chain is rejected.
 */
package com.calranix.wallet.core.service.validation;

import com.calranix.wallet.core.config.MBRWalletConfig;
import com.calranix.wallet.core.service.MBRAccountant;

/**
 * 地址校验实现
 */
public class AddressValidatorImpl implements AddressValidator {

    @Override
    public boolean valid(String chain, String address) {
        // Chain names match case-sensitively, so "eth" returns false, and a null chain makes the
        // String switch throw NullPointerException.
        switch (chain) {
            case "BTC":
                return MBRWalletConfig.INSTANCE.isMainChain() ? MBRAccountant.isBitcoinAddressMainNet(address) : MBRAccountant.isBitcoinAddressTestNet(address);

            case "LTC":
                return MBRWalletConfig.INSTANCE.isMainChain() ?  MBRAccountant.isLitcoinAddressMainNet(address) : MBRAccountant.isLitcoinAddressTestNet(address);

            case "ETH":
                return MBRAccountant.isEthereumAddress(address);
        }
        return false;
    }
}
