/*
 * Describes a coin or token: its chain, identifiers, icon, decimals, gas limit, contract address
 * and standard, plus a held amount. toJson builds the map used by the Object2Json helper, and it
 * leaves out amount, exchange rate and the collected flag. Jackson annotations rename the icon and
 * force-show fields and keep exchangeRate and isCollected out of Jackson output. Amount
 * comparisons treat numerically equal values with different scales as the same.
 */
package com.belrerel.coin.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

import zenratro.utils.Object2Json;

public class BgCoin implements Serializable, Cloneable,Object2Json.ToJson {

    public static final String STANDARD_ERC20="ERC20";
    public static final String STANDARD_ERC60="ERC60";
    public static final String FORCESHOW_FALSE="1";
    public static final String FORCESHOW_TRUE="0";

    protected String chain;
    protected String coinId;
    protected String abbr;
    protected String name;

    @JsonProperty("avatarUrl")
    protected String icon;

    protected int decimals;
    protected BigDecimal gasLimit;
    /**智能合约地址*/
    protected String tokenAddress;
    /**智能合约标准*/
    protected String standard;

    /**
     * Held quantity that isSameAmount compares against; while it is null, every comparison returns
     * false.
     */
    protected BigDecimal amount;

    @JsonProperty("isForceShow")
    protected String isForceShow; 		   // 0 不允许删除  1 允许删除

    @JsonIgnore
    protected ExchangeRate exchangeRate;

    @JsonIgnore
    protected boolean isCollected ;

    /**
     * 获取JSON数据。
     */
    @Override
    public HashMap<String, Object> toJson() {
        HashMap<String, Object> json = new HashMap<>();
        json.put("coinId",this.coinId );
        json.put("abbr", this.abbr);
        json.put("name", this.name);
        json.put("chain", this.chain);
        json.put("avatarUrl", this.icon);

        json.put("decimals", this.decimals);
        // gasLimit must be set before toJson is called, because it is dereferenced here.
        // stripTrailingZeros followed by toPlainString drops zeros without scientific notation:
        // 21000.00 becomes 2.1E+4, which prints as "21000".
        json.put("gasLimit", this.getGasLimit().stripTrailingZeros().toPlainString());
        json.put("tokenAddress", this.tokenAddress);
        json.put("standard", this.standard);

        json.put("isForceShow",this.isForceShow);
        return json;
    }

    public void setChain(String chain) {
        this.chain = chain;
    }

    public String getChain() {
        return chain;
    }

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
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public int getDecimals() {
        return decimals;
    }
    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }
    public BigDecimal getGasLimit() {
        return gasLimit;
    }
    public void setGasLimit(BigDecimal gasLimit) {
        this.gasLimit = gasLimit;
    }
    public String getTokenAddress() {
        return tokenAddress;
    }
    public void setTokenAddress(String tokenAddress) {
        this.tokenAddress = tokenAddress;
    }
    public String getStandard() {
        return standard;
    }
    public void setStandard(String standard) {
        this.standard = standard;
    }
    public ExchangeRate getExchangeRate() {
        return exchangeRate;
    }
    public void setExchangeRate(ExchangeRate exchangeRate) {
        this.exchangeRate = exchangeRate;
    }
    public BigDecimal getAmount() {
        return amount;
    }
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
    public String getIsForceShow() {
        return isForceShow;
    }
    public void setIsForceShow(String isForceShow) {
        this.isForceShow = isForceShow;
    }

    @JsonIgnore
    public boolean isCollected() {
        return isCollected;
    }
    @JsonIgnore
    public void setCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    @JsonIgnore
    public boolean isFixed(){
        // The constant is the receiver, so a null isForceShow gives false. Only the exact string
        // "0" counts as fixed, and "1" or any other text does not.
        return FORCESHOW_TRUE.equals(isForceShow);
    }

    /**
     * Null input, a null stored amount, or text that BigDecimal cannot parse (such as "abc", which
     * throws NumberFormatException) all yield false instead of an exception.
     */
    public boolean isSameAmount(String amount){
        if(null==amount){
            return false;
        }
        try {
            if(null==this.amount){
                return false;
            }
            BigDecimal amountTarget = new BigDecimal(amount);
            return isSameAmount(amountTarget);
        }catch (Exception e){
            return false;
        }
    }
    public boolean isSameAmount(BigDecimal amount){
        if(null==amount){
            return false;
        }
        try {
            if(null==this.amount){
                return false;
            }
            // compareTo ignores scale, so 1.50 and 1.5 match, where equals would treat them as
            // different.
            return this.amount.compareTo(amount)==0;
        }catch (Exception e){
            return false;
        }
    }

}
