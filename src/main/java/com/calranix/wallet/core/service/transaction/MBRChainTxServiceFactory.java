/*
 * Maps a chain name to its transaction service through the enum singleton, creating each service
 * on first request and reusing it afterwards.
 */
package com.calranix.wallet.core.service.transaction;

import android.text.TextUtils;

/**
 * MBRChainTxServiceFactory
 */
public enum MBRChainTxServiceFactory {

    INSTANCE;

    private ChainTxService mEthService;
    private ChainTxService mLtcService;
    private ChainTxService mBtcService;

    /**
     * Matching is case-sensitive on ETH, BTC and LTC. A null or empty name, or any other name,
     * returns null.
     */
    public ChainTxService getChainTxService(String chain) {
        if (TextUtils.isEmpty(chain)) {
            return null;
        }

        switch (chain) {
            case "ETH":
                return getEthService();
            case "BTC":
                return getBtcService();
            case "LTC":
                return getLtcService();
        }
        return null;
    }

    private ChainTxService getEthService() {
        if (null == mEthService) {
            mEthService = new EthTransactionService();
        }
        return mEthService;
    }

    private ChainTxService getBtcService() {
        if (null == mBtcService) {
            mBtcService = new BtcTxService();
        }
        return mBtcService;
    }

    private ChainTxService getLtcService() {
        if (null == mLtcService) {
            mLtcService = new LtcTransactionService();
        }
        return mLtcService;
    }

}
