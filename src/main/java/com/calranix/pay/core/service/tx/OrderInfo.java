/*
 * Holds a payment order decoded from a JSON string by toObject, which PayServiceImpl calls as the
 * first step of building a payment preview. toObject copies each JSON field into the matching
 * property through its setter and shapes the two address fields on the way. It reports any failure
 * by returning null rather than throwing.
 */
package com.calranix.pay.core.service.tx;

import com.calranix.wallet.core.service.MBRAccountant;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderInfo implements Serializable{
    private String merchantId;      // 商家Id
    private String refBizNo;        // 业务订单号
    private String coinId;          // 币种ID
    private String toAddr;          // 目标地址
    /**
     * Kept as the decimal string from the JSON; findDefaultAccount later parses it with
     * BigDecimal, so it must be numeric there.
     */
    private String amount;          // 金额
    private String tokenAddr;       // 合约地址
    private String goodsType;       // 商品类型
    private String goodsTag;        // 商品标记
    private String sign;            // 签名
    private String payBillNo;       // 订单号
    private String attach;          // 附加项
    private String o;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getRefBizNo() {
        return refBizNo;
    }

    public void setRefBizNo(String refBizNo) {
        this.refBizNo = refBizNo;
    }

    public String getCoinId() {
        return coinId;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public String getToAddr() {
        return toAddr;
    }

    public void setToAddr(String toAddr) {
        this.toAddr = toAddr;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTokenAddr() {
        return tokenAddr;
    }

    public void setTokenAddr(String tokenAddr) {
        this.tokenAddr = tokenAddr;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsTag() {
        return goodsTag;
    }

    public void setGoodsTag(String goodsTag) {
        this.goodsTag = goodsTag;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }

    public String getPayBillNo() {
        return payBillNo;
    }

    public void setPayBillNo(String payBillNo) {
        this.payBillNo = payBillNo;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    /**
     * Ten keys are required, because getString throws JSONException when a key is missing and the
     * catch turns that into null. For example, JSON lacking "o" yields null. payBillNo and attach
     * may be absent, in which case they become empty strings. Malformed JSON text also ends in
     * null.
     */
    public static OrderInfo toObject(String jsonStr) {
        OrderInfo orderInfo;
        try {
            JSONObject object = new JSONObject(jsonStr);
            orderInfo = new OrderInfo();
            orderInfo.setMerchantId(object.getString("merchantId"));
            orderInfo.setRefBizNo(object.getString("refBizNo"));
            orderInfo.setCoinId(object.getString("coinId"));
            // Both address fields pass through MBRAccountant's shaping methods before they are
            // stored, so the getters return the shaped form rather than the raw JSON text. An
            // exception from these calls also ends in null.
            orderInfo.setToAddr(MBRAccountant.shapeEthAddress(object.getString("toAddr")));
            orderInfo.setAmount(object.getString("amount"));
            orderInfo.setTokenAddr(MBRAccountant.shapeEthTokenAddress(object.getString("tokenAddr")));
            orderInfo.setGoodsType(object.getString("goodsType"));
            orderInfo.setGoodsTag(object.getString("goodsTag"));
            orderInfo.setSign(object.getString("sign"));
            orderInfo.setPayBillNo(object.optString("payBillNo",""));
            orderInfo.setAttach(object.optString("attach",""));
            orderInfo.setO(object.getString("o"));
            return orderInfo;

        } catch (Exception e) {
            return null;
        }
    }
}
