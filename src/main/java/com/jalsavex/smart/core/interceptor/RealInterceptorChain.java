/*
 * Walks a fixed interceptor list one position at a time. Proceed hands the interceptor at index a
 * new chain pointing at index + 1, and that interceptor continues by calling proceed on it.
 * Client, delegate and retry limit are copied unchanged into every new chain, while the request
 * can be replaced at each step.
 */
package com.jalsavex.smart.core.interceptor;

import android.support.annotation.NonNull;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.core.restful.ResourceException;
import com.jalsavex.smart.core.security.IExtendedRequestDelegate;
import com.jalsavex.smart.network.NetworkClient;
import com.jalsavex.smart.network.NetworkRequest;

import java.util.List;

import org.apache.http.HttpResponse;

public class RealInterceptorChain implements Interceptor.Chain {

    private final List<Interceptor> interceptors;
    private final int index;
    private final NetworkRequest request;
    private final int retryCount;
    private final NetworkClient client;
    private final IExtendedRequestDelegate delegate;

    public RealInterceptorChain(List<Interceptor> interceptors, int index,
                                @NonNull NetworkRequest request, int retryCount,
                                @NonNull NetworkClient client, @NonNull IExtendedRequestDelegate delegate) {
        this.interceptors = interceptors;
        // Negative index and retry values are clamped to 0, so a negative retry limit means no
        // retries.
        this.index = index < 0 ? 0 : index;
        this.request = request;
        this.retryCount = retryCount < 0 ? 0 : retryCount;
        this.client = client;
        this.delegate = delegate;
    }

    @Override
    public int getMaxRetries() {
        return retryCount;
    }

    @Override
    public NetworkClient getClient() {
        return client;
    }

    @Override
    public NetworkRequest getRequest() {
        return request;
    }

    @Override
    public IExtendedRequestDelegate getDelegate() {
        return delegate;
    }

    @Override
    public HttpResponse proceed(NetworkRequest request) throws ResourceException {
        // Thrown if the last interceptor in the list calls proceed.
        if (index >= interceptors.size()) throw new AssertionError("index 大于list总数量");

        // Call the next interceptor in the chain.
        RealInterceptorChain next = new RealInterceptorChain(interceptors,
                index + 1, request, retryCount, client, delegate);
        Interceptor interceptor = interceptors.get(index);
        Logger.d("RealInterceptorChain", "begin  run  interceptor " + interceptor.getClass().getName());
        HttpResponse response = interceptor.intercept(next);
        Logger.d("RealInterceptorChain", "begin  run  interceptor " + interceptor.getClass().getName());


        // A null response, such as the one from VirtualLastInterceptor, is passed back up, with a
        // warning logged at each level it crosses.
        if (response == null) {
            Logger.w("RealInterceptorChain", "interceptor " + interceptor.getClass().getName() + " returned null");
            return null;
        }

        // A response without an entity is only logged, not rejected.
        if (response.getEntity() == null) {
            Logger.w("RealInterceptorChain", "interceptor " + interceptor.getClass().getName()
                    + " returned a response with no body");
        }
        return response;
    }
}
