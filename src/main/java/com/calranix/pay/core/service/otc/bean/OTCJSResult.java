/*
 * Mutable holder for one result value of type T.
 */
package com.calranix.pay.core.service.otc.bean;

public class OTCJSResult<T> {

    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
