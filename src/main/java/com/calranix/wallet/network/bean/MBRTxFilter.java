/*
 * Key and label are stored as given. Because keys are joined with commas, a key that itself held a
 * comma would be split apart.
 */
package com.calranix.wallet.network.bean;

import java.io.Serializable;

/**
 * A merchant industry the transaction list can be filtered by: key is sent in the list request's
 * industry, value is the label shown.
 */
public class MBRTxFilter implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
