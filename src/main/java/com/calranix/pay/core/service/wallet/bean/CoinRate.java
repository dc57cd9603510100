/*
 * Holds one coin's exchange rates as decimal strings, mapped from the JSON keys cny, usd, usdt and
 * eth, plus an increase value read by the up, down and changed flags. toExchange multiplies an
 * amount by a rate.
 */
package com.calranix.pay.core.service.wallet.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;

public class CoinRate implements Serializable {
    private String coinId; //币种ID
    private String abbr; //币种单位
    private String coinName; //币种名称

    private String coinRateId;
    /**
     * Rates stay strings here and are parsed into BigDecimal only inside toExchange.
     */
    @JsonProperty("cny")
    private String cnyRate;
    @JsonProperty("usd")
    private String usdRate;
    @JsonProperty("usdt")
    private String usdtRate;
    @JsonProperty("eth")
    private String ethRate;
    private String increase;//涨幅


    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getCoinRateId() {
        return coinRateId;
    }

    public void setCoinRateId(String coinRateId) {
        this.coinRateId = coinRateId;
    }

    public String getCnyRate() {
        return cnyRate;
    }

    public void setCnyRate(String cnyRate) {
        this.cnyRate = cnyRate;
    }

    public String getUsdRate() {
        return usdRate;
    }

    public void setUsdRate(String usdRate) {
        this.usdRate = usdRate;
    }

    public String getUsdtRate() {
        return usdtRate;
    }

    public void setUsdtRate(String usdtRate) {
        this.usdtRate = usdtRate;
    }

    public String getEthRate() {
        // A coin whose abbr is exactly "ETH" (case-sensitive) is priced at 1 in ETH, whatever
        // ethRate holds.
        if ("ETH".equals(this.abbr))
            return "1";
        return ethRate;
    }

    public void setEthRate(String ethRate) {
        this.ethRate = ethRate;
    }

    public String getIncrease() {
        return increase;
    }

    public void setIncrease(String increase) {
        this.increase = increase;
    }

    /**
     * increase is parsed on every call. For example, "-0.5" makes isDown and isChanged true, while
     * "0" makes all three flags false. Null or empty gives false, and non-numeric text throws
     * NumberFormatException.
     */
    @JsonProperty
    public boolean isUp() {
        if(TextUtils.isEmpty(increase)) return false;
        return Double.parseDouble(increase) > 0;
    }

    @JsonProperty
    public boolean isDown() {
        if(TextUtils.isEmpty(increase)) return false;
        return Double.parseDouble(increase) < 0;
    }

    @JsonProperty
    public boolean isChanged() {
        if(TextUtils.isEmpty(increase)) return false;
        return Double.parseDouble(increase) != 0;
    }

    public static BigDecimal toExchange(BigDecimal amount, BigDecimal rate) {
        // A null amount or a null rate gives null.
        if (amount == null || rate == null)
            return null;
        return amount.multiply(rate);
    }

    public static BigDecimal toExchange(BigDecimal amount, String rateStr) {
        // A null or empty rate string gives zero, while a null amount with a valid rate still
        // gives null. For example, amount 1.5 and rate "2000" give 3000.0, because multiply adds
        // the scales 1 and 0.
        if (rateStr == null || "".equals(rateStr))
            return new BigDecimal(0);
        BigDecimal rate = new BigDecimal(rateStr);
        return toExchange(amount, rate);
    }
}
