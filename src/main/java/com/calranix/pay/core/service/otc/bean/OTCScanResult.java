/*
 * Immutable carrier of the scanned text, set once in the constructor.
 */
package com.calranix.pay.core.service.otc.bean;

/**
 * The text read from a scanned QR code, handed back to the OTC page.
 */
public class OTCScanResult {

    private String result;

    public OTCScanResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
