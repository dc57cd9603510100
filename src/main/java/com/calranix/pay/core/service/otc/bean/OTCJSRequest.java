/*
 * Generic envelope of a page call. T is the call's parameter bean, such as OTCTxRequest or
 * OTCPwdInputRequest. success and failure hold the names of the page functions to call with the
 * result or with an OTCError.
 */
package com.calranix.pay.core.service.otc.bean;

/**
 * A call from the OTC page: the names of the page's functions to call back on success and on
 * failure, and the call's own parameters.
 */
public class OTCJSRequest<T> {

    private String success;
    private String failure;
    private T params;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getFailure() {
        return failure;
    }

    public void setFailure(String failure) {
        this.failure = failure;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }
}
