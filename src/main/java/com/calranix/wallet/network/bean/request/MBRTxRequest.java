/*
 * Carries one transfer through two calls. First it is filled with addresses, amount and fee data
 * for txCreate. Then the same object, with signedTx added, goes to txSend. Values are strings in
 * the smallest unit: 1.5 of a 6-decimal coin is amount 1500000 with decimals 6.
 */
package com.calranix.wallet.network.bean.request;

import java.io.Serializable;

/**
 * A transfer to create (txCreate) and then send signed (txSend). amount, fee and gasPrice are in
 * the smallest unit; signedTx is the signed transaction, hex.
 */
public class MBRTxRequest implements Serializable {

    private String addressFrom;
    private String addressTo;
    /**
     * Integer text in the smallest unit, not the readable amount MBRTransferParam holds; convert
     * by shifting decimals places.
     */
    private String amount;
    /**
     * Places between the smallest unit and one whole coin; sent beside amount so both ends scale
     * it the same way.
     */
    private String decimals;
    private String fee;
    /**
     * In the smallest unit, unlike MBRTransferParam's gasPrice, which holds the readable total
     * fee.
     */
    private String gasPrice;
    private String gasLimit;
    /**
     * Free text passed along with the transfer; nothing checks it, so it may be null.
     */
    private String memo;
    private String tokenAddress;
    private String coinId;
    private String standard;
    /**
     * Null on the create call. After signing, set it on this same object, so both calls carry
     * identical transfer fields.
     */
    private String signedTx;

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

    public String getDecimals() {
        return decimals;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getGasPrice() {
        return gasPrice;
    }

    public void setGasPrice(String gasPrice) {
        this.gasPrice = gasPrice;
    }

    public String getGasLimit() {
        return gasLimit;
    }

    public void setGasLimit(String gasLimit) {
        this.gasLimit = gasLimit;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTokenAddress() {
        return tokenAddress;
    }

    public void setTokenAddress(String tokenAddress) {
        this.tokenAddress = tokenAddress;
    }

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getSignedTx() {
        return signedTx;
    }

    public void setSignedTx(String signedTx) {
        this.signedTx = signedTx;
    }

}
