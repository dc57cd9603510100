/*
 * Gathers a merchant payment for sending: the raw order text, the same order's parsed values as in
 * MBRPayOrder, the payer's address and the signed transaction. Nothing here keeps the parts in
 * line with orderInfo. Whoever fills it must copy them from the same parsed order, or the two will
 * disagree.
 */
package com.calranix.wallet.network.bean.request;

import java.io.Serializable;

/**
 * A merchant payment: the signed order (orderInfo) and its parts, with the signed transaction
 * that pays it. amount is the order's amount in readable units.
 */
public class MBRPayRequest implements Serializable {

    /**
     * The raw order text, kept beside the parsed fields below.
     */
    private String orderInfo;
    /**
     * Payer's address; unlike toAddr it is not part of the order.
     */
    private String fromAddr;
    private String toAddr;
    /**
     * Like payBillNo, toOrder leaves this as empty text, not null, when the order lacks it.
     */
    private String attach;
    private String goodsTag;
    private String goodsType;
    private String merchantId;
    private String payBillNo;
    private String refBizNo;
    /**
     * Readable units, unlike MBRTxRequest's amount in the smallest unit. Convert before copying
     * between them: 1.5 at 6 decimals is 1500000.
     */
    private String amount;
    private String coinId;
    /**
     * MBRPayOrder has no such field, so this value comes from somewhere other than the order text.
     */
    private String tokenAddr;
    /**
     * Must be signed before this request is built; nothing here signs it.
     */
    private String signedTx;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getFromAddr() {
        return fromAddr;
    }

    public void setFromAddr(String fromAddr) {
        this.fromAddr = fromAddr;
    }

    public String getToAddr() {
        return toAddr;
    }

    public void setToAddr(String toAddr) {
        this.toAddr = toAddr;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getGoodsTag() {
        return goodsTag;
    }

    public void setGoodsTag(String goodsTag) {
        this.goodsTag = goodsTag;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getPayBillNo() {
        return payBillNo;
    }

    public void setPayBillNo(String payBillNo) {
        this.payBillNo = payBillNo;
    }

    public String getRefBizNo() {
        return refBizNo;
    }

    public void setRefBizNo(String refBizNo) {
        this.refBizNo = refBizNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public String getTokenAddr() {
        return tokenAddr;
    }

    public void setTokenAddr(String tokenAddr) {
        this.tokenAddr = tokenAddr;
    }

    public String getSignedTx() {
        return signedTx;
    }

    public void setSignedTx(String signedTx) {
        this.signedTx = signedTx;
    }

}
