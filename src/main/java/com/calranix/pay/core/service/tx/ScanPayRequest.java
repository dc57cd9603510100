/*
 * Carries the single value that the merchant QR lookup sends to the server, in a serializable bean
 * with a plain getter and setter.
 */
package com.calranix.pay.core.service.tx;

import java.io.Serializable;

/**
 * Body of the merchant QR lookup: the key read from a chainLong://prePay?key=... code.
 */
public class ScanPayRequest implements Serializable {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
