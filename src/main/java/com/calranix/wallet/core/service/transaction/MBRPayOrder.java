/*
 * Parses a merchant's order text into a holder with getters and no setters, so toOrder is the only
 * code that fills its fields. An instance made with the implicit constructor keeps every field
 * null. Callers must check toOrder's result for null before reading any getter.
 */
package com.calranix.wallet.core.service.transaction;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商户订单: the merchant-signed order string handed to MBRPayParam.setOrder, parsed by toOrder.
 * The string is a JSON object with the same keys as the pay layer's OrderInfo.
 */
public class MBRPayOrder implements Serializable {
    private String merchantId;      // 商家Id
    private String refBizNo;        // 业务订单号
    private String coinId;          // 币种ID
    private String toAddr;          // 目标地址
    private String amount;          // 金额, 可读单位
    private String goodsType;       // 商品类型
    private String goodsTag;        // 商品标记
    /**
     * Kept as received: toOrder does not check it against the other fields.
     */
    private String sign;            // 签名
    private String payBillNo;       // 订单号
    private String attach;          // 附加项

    public String getMerchantId() {
        return merchantId;
    }

    public String getRefBizNo() {
        return refBizNo;
    }

    public String getCoinId() {
        return coinId;
    }

    public String getToAddr() {
        return toAddr;
    }

    public String getAmount() {
        return amount;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getGoodsTag() {
        return goodsTag;
    }

    public String getSign() {
        return sign;
    }

    public String getPayBillNo() {
        return payBillNo;
    }

    public String getAttach() {
        return attach;
    }

    /**
     * Returns null when the text is not a JSON object or lacks one of the required keys;
     * payBillNo and attach may be absent.
     */
    public static MBRPayOrder toOrder(String orderStr) {
        try {
            // Null, or text that is not a JSON object, throws here, and the catch below turns that
            // into null.
            JSONObject object = new JSONObject(orderStr);
            MBRPayOrder order = new MBRPayOrder();
            // getString throws when the key is absent, so one missing required key stops the parse
            // before any order is returned.
            order.merchantId = object.getString("merchantId");
            order.refBizNo = object.getString("refBizNo");
            order.coinId = object.getString("coinId");
            order.toAddr = object.getString("toAddr");
            order.amount = object.getString("amount");
            order.goodsType = object.getString("goodsType");
            order.goodsTag = object.getString("goodsTag");
            order.sign = object.getString("sign");
            // With a default given, optString returns empty text rather than null when the key is
            // absent, so on a parsed order these two getters never return null for a missing key.
            order.payBillNo = object.optString("payBillNo", "");
            order.attach = object.optString("attach", "");
            return order;
        } catch (Exception e) {
            // Every failure gives the same null and the cause is dropped, so callers cannot tell
            // bad JSON from a missing key.
            return null;
        }
    }
}
