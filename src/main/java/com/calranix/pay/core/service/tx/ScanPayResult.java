/*
 * Holds the server's reply to the merchant QR lookup in a serializable bean; the order is kept as
 * the raw string, and nothing here parses it.
 */
package com.calranix.pay.core.service.tx;

import java.io.Serializable;

/**
 * The merchant QR lookup's answer: the signed order as the server sent it, a JSON string.
 */
public class ScanPayResult implements Serializable {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
