package com.calranix.pay.core.service.otc.bean;

import com.calranix.pay.core.service.otc.IOTCCallback;

/**
 * Holds the two messages fixed at construction and returns them unchanged. Subclasses supply the
 * IOTCCallback methods.
 */
public abstract class OTCCallback<T> implements IOTCCallback<T> {

    private String successMessage;
    private String failureMessage;

    public OTCCallback(String successMessage, String failureMessage){
        this.successMessage = successMessage;
        this.failureMessage = failureMessage;
    }

    public String methodSuccess() {
        return successMessage;
    }

    public String methodFailure() {
        return failureMessage;
    }
}
