/*
 * Holds the two ids returned after a merchant payment. Both are plain text set by the mapper and
 * neither is checked, so either is null when the answer omits it.
 */
package com.calranix.wallet.network.bean.response;

import java.io.Serializable;

/**
 * Result of a merchant payment: the pay bill made for it and the hash of its transaction.
 */
public class MBRPayResponse implements Serializable {

    private String payBillId;
    private String txId;

    public String getPayBillId() {
        return payBillId;
    }

    public void setPayBillId(String payBillId) {
        this.payBillId = payBillId;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String txId) {
        this.txId = txId;
    }

}
