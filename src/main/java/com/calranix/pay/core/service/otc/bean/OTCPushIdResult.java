/*
 * Immutable one-field answer holding the push id given to its constructor.
 */
package com.calranix.pay.core.service.otc.bean;

/**
 * This device's push id, answered to getPushId.
 */
public class OTCPushIdResult {

    private String pushId;

    public OTCPushIdResult(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
