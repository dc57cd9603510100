/*
 * Serializable carrier for a merchant payment, checked by checkPayParam and read by the chain
 * services' pay.
 */
package com.calranix.wallet.core.service.transaction;

import java.io.Serializable;

/**
 * MBR pay params
 */
public class MBRPayParam implements Serializable {

    /* MBRPayOrder 对象的字符串形式，由 MBRPayOrder.toOrder 解析 */
    private String order;

    private String addressFrom;

    /**
     * Kept as a string; BtcTxService parses it with new BigDecimal, so it must be a plain decimal
     * number.
     */
    private String gasPrice;

    /**
     * Optional. It is copied into the transaction request and never validated.
     */
    private String memo;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getAddressFrom() {
        return addressFrom;
    }

    public void setAddressFrom(String addressFrom) {
        this.addressFrom = addressFrom;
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
