/*
 * Wraps the JSON text of a signed order after checking that it parses as an OrderInfo, keeping the
 * text itself so it can be passed on unchanged. The constructor is private, so every instance
 * holds non-empty text that OrderInfo.toObject accepted.
 */
package com.calranix.unitpay.module.transaction.pay;

import android.text.TextUtils;

import com.calranix.pay.core.service.tx.OrderInfo;

/**
 * A merchant's signed payment order, as the server hands it out for a scanned payment code: a
 * JSON object (merchantId, refBizNo, coinId, toAddr, amount, tokenAddr, goodsType, goodsTag,
 * sign, o, ...). It travels to the pre-pay screen unchanged, as that JSON text.
 */
public class SignedOrder {

    private final String json;

    private SignedOrder(String json) {
        this.json = json;
    }

    /**
     * Throws IllegalArgumentException when the text is not a complete signed order.
     */
    public static SignedOrder parse(String orderJson) {
        // Empty text is rejected before any parsing; after that a non-null OrderInfo is the whole
        // test, and the parsed object is dropped.
        if (TextUtils.isEmpty(orderJson) || OrderInfo.toObject(orderJson) == null) {
            throw new IllegalArgumentException("not a signed order: " + orderJson);
        }
        return new SignedOrder(orderJson);
    }

    public String toJsonStr() {
        return json;
    }
}
