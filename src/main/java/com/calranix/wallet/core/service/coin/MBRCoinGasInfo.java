/*
 * Serializable holder for one coin's gas prices: minimum, maximum and default as BigDecimal,
 * together with the coin id and chain they apply to. CoinManager.getCoinGasInfo returns it. The
 * class enforces no order among the three prices and accepts nulls for all of them.
 */
package com.calranix.wallet.core.service.coin;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Gas price limits of a coin
 */
public class MBRCoinGasInfo implements Serializable {

    private String coinId;

    private String chain;

    private BigDecimal gasMin;

    private BigDecimal gasMax;

    private BigDecimal gasDefault;


    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public String getChain() {
        return chain;
    }

    public void setChain(String chain) {
        this.chain = chain;
    }

    public BigDecimal getGasMin() {
        return gasMin;
    }

    public void setGasMin(BigDecimal gasMin) {
        this.gasMin = gasMin;
    }

    public BigDecimal getGasMax() {
        return gasMax;
    }

    public void setGasMax(BigDecimal gasMax) {
        this.gasMax = gasMax;
    }

    public BigDecimal getGasDefault() {
        return gasDefault;
    }

    public void setGasDefault(BigDecimal gasDefault) {
        this.gasDefault = gasDefault;
    }
}
