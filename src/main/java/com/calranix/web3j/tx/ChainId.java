/*
 * Collects named byte constants, one per network name, for callers to use as a chain identifier.
 * NONE is -1, the only negative value, so it cannot collide with the others.
 */
package com.calranix.web3j.tx;

public class ChainId {
    public static final byte NONE = -1;
    public static final byte MAINNET = 1;
    public static final byte ROPSTEN = 3;
    public static final byte RINKEBY = 4;
    public static final byte KOVAN = 42;
    public static final byte EXPANSE_MAINNET = 2;
    public static final byte ETHEREUM_CLASSIC_MAINNET = 61;
    public static final byte ETHEREUM_CLASSIC_TESTNET = 62;
    public static final byte ROOTSTOCK_MAINNET = 30;
    public static final byte ROOTSTOCK_TESTNET = 31;
}
