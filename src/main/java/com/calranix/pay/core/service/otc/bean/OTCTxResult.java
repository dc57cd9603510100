/*
 * Immutable carrier of the transaction response JSON, set once in the constructor.
 */
package com.calranix.pay.core.service.otc.bean;

/**
 * A finished transfer: the transaction response as JSON, handed back to the OTC page.
 */
public class OTCTxResult {

    private String result;

    public OTCTxResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
