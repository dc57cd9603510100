/*
 * Carries one transaction as Jackson maps it from the server's answer. Every value stays the
 * server's text except the confirmation counts and the two flags. Keeping amounts as text loses no
 * precision. Readable units come from shifting by decimals places: amount 1500000 with decimals 6
 * reads 1.5. The two boolean fields start with is, so their accessors carry explicit JsonProperty
 * names.
 */
package com.calranix.wallet.network.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A transaction as the server reports it. amount is in the coin's smallest unit (decimals tells
 * how many), fee in wei-like units of 18 decimals. status: "-1", "0", "2", "4", "5" pending;
 * "3", "6" confirmed; "1", "7" failed. isInput is relative to the addresses queried; isPayment
 * marks a merchant payment (then the merchant fields are set).
 */
public class MBRTransaction implements Serializable {

    private String txId;
    private String addressFrom;
    private String addressTo;
    /**
     * Integer text in the smallest unit. A long holds at most about 9.2e18, which is less than ten
     * whole coins at 18 decimals, so parse it as BigInteger or BigDecimal.
     */
    private String amount;
    /**
     * A count kept as text: when the answer lacks it, it is null, not zero.
     */
    private String decimals;
    private String abbr;
    /**
     * Scaled apart from amount: at 18 decimals a fee of 21000000000000 reads 0.000021, whatever
     * decimals says for the coin.
     */
    private String fee;
    private String date;
    private String memo;
    private String blockId;
    /**
     * Several codes share one outcome, so test membership in the whole set for an outcome rather
     * than compare with a single code.
     */
    private String status;
    private String icon;
    private String merchantName;
    private String merchantImageUrl;
    private String merchantOrderNo;
    private String dalleTraOrderNo;
    /**
     * Confirmations seen so far; read against minConfirmBlocks, 3 and 12 mean 3 of the 12 needed.
     */
    private long confirmations;
    /**
     * A primitive long, so an answer without it maps to 0.
     */
    private long minConfirmBlocks;
    /**
     * Primitive like isPayment, so an absent value reads as false.
     */
    private boolean isInput;
    private boolean isPayment;

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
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

    public String getDecimals() {
        return decimals;
    }

    public void setDecimals(String decimals) {
        this.decimals = decimals;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantImageUrl() {
        return merchantImageUrl;
    }

    public void setMerchantImageUrl(String merchantImageUrl) {
        this.merchantImageUrl = merchantImageUrl;
    }

    public String getMerchantOrderNo() {
        return merchantOrderNo;
    }

    public void setMerchantOrderNo(String merchantOrderNo) {
        this.merchantOrderNo = merchantOrderNo;
    }

    public String getDalleTraOrderNo() {
        return dalleTraOrderNo;
    }

    public void setDalleTraOrderNo(String dalleTraOrderNo) {
        this.dalleTraOrderNo = dalleTraOrderNo;
    }

    public long getConfirmations() {
        return confirmations;
    }

    public void setConfirmations(long confirmations) {
        this.confirmations = confirmations;
    }

    public long getMinConfirmBlocks() {
        return minConfirmBlocks;
    }

    public void setMinConfirmBlocks(long minConfirmBlocks) {
        this.minConfirmBlocks = minConfirmBlocks;
    }


    /**
     * Jackson drops the is prefix from a boolean getter, so without this the JSON name would be
     * input; the annotation keeps isInput.
     */
    @JsonProperty("isInput")
    public boolean isInput() {
        return isInput;
    }

    /**
     * The setter name setInput would also map to input; both accessors need the same name, or the
     * value would be lost on reading.
     */
    @JsonProperty("isInput")
    public void setInput(boolean input) {
        isInput = input;
    }

    /**
     * Same reason as isInput: keeps the JSON name isPayment for both reading and writing.
     */
    @JsonProperty("isPayment")
    public boolean isPayment() {
        return isPayment;
    }

    @JsonProperty("isPayment")
    public void setPayment(boolean payment) {
        isPayment = payment;
    }
}
