/*
 * Chain type codes and their decimal counts.
 */
package com.calranix.wallet.core.config;

public class MBRChainType {
    public static final String CHAIN_DEFAULT = "ETH";
    public static final String CHAIN_ETH = "ETH";
    public static final String CHAIN_BTC = "BTC";
    public static final String CHAIN_LTC = "LTC";

    /**
     * BTC and LTC use 8 decimals; ETH and any other code use 18. Switching on a null string throws
     * NullPointerException.
     */
    public static final int getDecimals(String chainType) {
        int decimals = 18;
        switch (chainType) {
            case CHAIN_BTC:
            case CHAIN_LTC:
                decimals = 8;
                break;
            case CHAIN_ETH:
            default:
        }
        return decimals;
    }
}
