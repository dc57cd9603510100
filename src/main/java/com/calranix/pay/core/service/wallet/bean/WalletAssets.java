/*
 * Pairs one coin balance with the ID of the account that holds it and with that balance converted
 * into CNY, USD and ETH. WalletAssetsServiceImpl sets the converted amounts, and they stay null
 * when no rate was found for the coin.
 */
package com.calranix.pay.core.service.wallet.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.calranix.wallet.network.bean.MBRBgCoin;

import java.io.Serializable;
import java.math.BigDecimal;

public class WalletAssets implements Serializable {
    private String accountId;
    private MBRBgCoin coin;
    private BigDecimal cnyAmount;
    private BigDecimal usdAmount;
    private BigDecimal ethAmount;

    @JsonIgnore
    public BigDecimal getAmount() {
        return coin == null ? BigDecimal.ZERO : coin.getAmount();
    }


    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public MBRBgCoin getCoin() {
        return coin;
    }

    public void setCoin(MBRBgCoin coin) {
        this.coin = coin;
    }

    public BigDecimal getCnyAmount() {
        return cnyAmount;
    }

    public void setCnyAmount(BigDecimal cnyAmount) {
        this.cnyAmount = cnyAmount;
    }

    public BigDecimal getUsdAmount() {
        return usdAmount;
    }

    public void setUsdAmount(BigDecimal usdAmount) {
        this.usdAmount = usdAmount;
    }


    public BigDecimal getEthAmount() {
        return ethAmount;
    }

    public void setEthAmount(BigDecimal ethAmount) {
        this.ethAmount = ethAmount;
    }
}
