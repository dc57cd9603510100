/*
 * Supplies the parameters for a Litecoin test network as a lazily created singleton: the
 * constructor fills the inherited bitcoinj fields, and get() hands out one shared instance.
 */
package com.calranix.bitcoinj.params;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.Utils;
import org.bitcoinj.params.AbstractBitcoinNetParams;

/**
 * Parameters for the Litecoin test network.
 */
public class LitecoinTestnet4Params extends AbstractBitcoinNetParams {
	
    // Maximum money supply, in whole coins.
    protected static final long MAX_COINS = 84000000L;
    /**
     * 84,000,000 whole coins times Coin.COIN, which is 100,000,000 base units, gives
     * 8,400,000,000,000,000 base units, well within a long.
     */
    protected static final Coin MAX_MONEY = Coin.COIN.multiply(MAX_COINS);
    
    public static final int MAINNET_MAJORITY_WINDOW = 1000;
    public static final int MAINNET_MAJORITY_REJECT_BLOCK_OUTDATED = 950;
    public static final int MAINNET_MAJORITY_ENFORCE_BLOCK_UPGRADE = 750;

    public LitecoinTestnet4Params() {
        super();
        maxTarget = Utils.decodeCompactBits(0x1e0fffffL);
        addressHeader = 111;
        p2shHeader = 5;
        
        dumpedPrivateKeyHeader = 128;
        // The array copies the header values assigned above, so it must come after those two
        // assignments.
        acceptableAddressCodes = new int[] { addressHeader, p2shHeader };
        packetMagic = 0xfdd2c8f1L;
        bip32HeaderPub = 0x0488B21E; //The 4 byte header that serializes in base58 to "xpub".
        bip32HeaderPriv = 0x0488ADE4; //The 4 byte header that serializes in base58 to "xprv"
        majorityWindow = MAINNET_MAJORITY_WINDOW;

        id = "org.litcoin.test";
        subsidyDecreaseBlockCount = 210000;
        spendableCoinbaseDepth = 100;
    }

    private static LitecoinTestnet4Params instance;
    /**
     * Synchronized so that concurrent first calls build only one instance; every later call
     * returns the cached object.
     */
    public static synchronized LitecoinTestnet4Params get() {
        if (instance == null) {
            instance = new LitecoinTestnet4Params();
        }
        return instance;
    }

    @Override
    public Coin getMaxMoney() {
        return MAX_MONEY;
    }

    @Override
    public String getPaymentProtocolId() {
        return "main";
    }
}
