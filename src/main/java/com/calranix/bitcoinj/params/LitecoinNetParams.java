package com.calranix.bitcoinj.params;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.Utils;
import org.bitcoinj.params.AbstractBitcoinNetParams;

/**
 * Parameters for the Litecoin production network.
 */
public class LitecoinNetParams extends AbstractBitcoinNetParams {
	
    // Maximum money supply, in whole coins.
    protected static final long MAX_COINS = 84000000L;
    /**
     * 84,000,000 whole coins times Coin.COIN. It is computed once at class load and returned by
     * getMaxMoney.
     */
    protected static final Coin MAX_MONEY = Coin.COIN.multiply(MAX_COINS);
    
    public static final int MAINNET_MAJORITY_WINDOW = 1000;
    public static final int MAINNET_MAJORITY_REJECT_BLOCK_OUTDATED = 950;
    public static final int MAINNET_MAJORITY_ENFORCE_BLOCK_UPGRADE = 750;

    public LitecoinNetParams() {
        super();
        // Compact form: exponent 0x1e and mantissa 0x0fffff, so the target is 0x0fffff × 256^(0x1e
        // − 3).
        maxTarget = Utils.decodeCompactBits(0x1e0fffffL);
        dumpedPrivateKeyHeader = 128;//Litecoin
        addressHeader = 48;//Litecoin "L" addresses 
        p2shHeader = 5;
        // Only these two version bytes are accepted for addresses. The array copies the values set
        // above, so changing a header later does not update it.
        acceptableAddressCodes = new int[] { addressHeader, p2shHeader };
        packetMagic = 0xfbc0b6dbL;
        bip32HeaderPub = 0x0488B21E; //The 4 byte header that serializes in base58 to "xpub".
        bip32HeaderPriv = 0x0488ADE4; //The 4 byte header that serializes in base58 to "xprv"
        majorityWindow = MAINNET_MAJORITY_WINDOW;

        id = "org.litcoin.production";
        subsidyDecreaseBlockCount = 210000;
        spendableCoinbaseDepth = 100;
    }

    private static LitecoinNetParams instance;
    /**
     * Synchronized lazy creation, so every caller shares one instance.
     */
    public static synchronized LitecoinNetParams get() {
        if (instance == null) {
            instance = new LitecoinNetParams();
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
