/*
 * Receives the result of an asynchronous request: either data or an exception.
 */
package com.calranix.pay.core.service;

public interface IDataCallback<T> {

    void callback(T data, Exception e);
}
