/*
 * Holds the rate response: per-coin CoinRate entries plus three cross rates to ETH mapped from the
 * JSON keys xTokenEth, btcToEth and ltcToEth. It offers a lookup of one entry by coin ID, which
 * WalletAssetsServiceImpl uses to price each coin.
 */
package com.calranix.pay.core.service.wallet.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class CoinRateList implements Serializable {
    @JsonProperty("xTokenEth")
    private String xTokenToEthRate;
    @JsonProperty("btcToEth")
    private String btcToEthRate;
    @JsonProperty("ltcToEth")
    private String ltcToEthRate;
    private List<CoinRate> rateList;

    public String getxTokenToEthRate() {
        return xTokenToEthRate;
    }

    public void setxTokenToEthRate(String xTokenToEthRate) {
        this.xTokenToEthRate = xTokenToEthRate;
    }

    public String getBtcToEthRate() {
        return btcToEthRate;
    }

    public void setBtcToEthRate(String btcToEthRate) {
        this.btcToEthRate = btcToEthRate;
    }

    public String getLtcToEthRate() {
        return ltcToEthRate;
    }

    public void setLtcToEthRate(String ltcToEthRate) {
        this.ltcToEthRate = ltcToEthRate;
    }

    public List<CoinRate> getRateList() {
        return rateList;
    }

    public void setRateList(List<CoinRate> rateList) {
        this.rateList = rateList;
    }

    /**
     * Linear scan that returns the first entry whose coinId equals the argument, so with duplicate
     * IDs the earlier entry wins. An empty or null ID, a null or empty list, or no match returns
     * null.
     */
    public CoinRate findCoinRateWithCoinId(String coinId) {
        if (TextUtils.isEmpty(coinId))
            return null;
        if (rateList == null || rateList.size() == 0)
            return null;

        for (CoinRate rate : rateList) {
            if (coinId.equals(rate.getCoinId())) {
                return rate;
            }
        }
        return null;
    }
}
