/*
 * Defines one link in a request pipeline. Each interceptor gets the chain positioned after it and
 * either returns a response itself or passes a request on with proceed.
 */
package com.jalsavex.smart.core.interceptor;

import android.support.annotation.NonNull;

import com.jalsavex.smart.core.restful.ResourceException;
import com.jalsavex.smart.core.security.IExtendedRequestDelegate;
import com.jalsavex.smart.network.NetworkClient;
import com.jalsavex.smart.network.NetworkRequest;

import org.apache.http.HttpResponse;

public interface Interceptor {

    HttpResponse intercept(@NonNull Chain chain) throws ResourceException;

    interface Chain{
        NetworkClient getClient(); //网络请求运输线
        NetworkRequest getRequest(); //网络请求
        IExtendedRequestDelegate getDelegate();
        /**
         * Limit on retries after a failed network call.
         */
        int getMaxRetries();
        HttpResponse proceed(@NonNull NetworkRequest request) throws ResourceException;
    }
}
