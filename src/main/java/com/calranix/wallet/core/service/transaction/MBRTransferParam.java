/*
 * Mutable holder for a plain transfer's inputs, filled through setters. Every value stays a
 * string, so amounts keep their decimal text unrounded until a caller parses them.
 */
package com.calranix.wallet.core.service.transaction;

import java.io.Serializable;

/**
 * MBR transfer params
 */
public class MBRTransferParam implements Serializable {

    /**
     * Identifies the coin to send; nothing here checks it against the addresses.
     */
    private String coinId;

    private String addressFrom;

    private String addressTo;

    /* 转账数量, 可读单位 */
    private String amount;

    /* 矿工费总额, 可读单位(以手续费币种计) */
    private String gasPrice;

    /**
     * Free text sent with the transfer; no setter checks it, so it may stay null.
     */
    private String memo;

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public String getAddressFrom() {
        return addressFrom;
    }

    public void setAddressFrom(String addressFrom) {
        this.addressFrom = addressFrom;
    }

    public String getAddressTo() {
        return addressTo;
    }

    public void setAddressTo(String addressTo) {
        this.addressTo = addressTo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGasPrice() {
        return gasPrice;
    }

    public void setGasPrice(String gasPrice) {
        this.gasPrice = gasPrice;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
