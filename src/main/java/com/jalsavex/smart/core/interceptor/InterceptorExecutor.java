/*
 * Builds the interceptor list for one request from the resource's settings and runs it through a
 * chain that starts at index 0.
 */
package com.jalsavex.smart.core.interceptor;

import android.support.annotation.NonNull;

import com.jalsavex.smart.core.restful.ClientResource;
import com.jalsavex.smart.core.restful.ResourceException;
import com.jalsavex.smart.core.security.IExtendedRequestDelegate;
import com.jalsavex.smart.network.NetworkClient;
import com.jalsavex.smart.network.NetworkRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

public class InterceptorExecutor {

    private final ClientResource resource;

    public InterceptorExecutor(@NonNull ClientResource resource){
        this.resource = resource;
    }

    public HttpResponse execute(@NonNull NetworkRequest request, @NonNull NetworkClient client,
                                @NonNull IExtendedRequestDelegate delegate) throws ResourceException {
        List<Interceptor> interceptors = new ArrayList<>();
        if(resource.getInterceptors() != null){
            // Application interceptors are added first, so they run ahead of any network
            // interceptors.
            interceptors.addAll(resource.getInterceptors());
        }

        if(resource.isUseNetworkInterceptor()){
            if(resource.getNetworkInterceptors() != null){
                interceptors.addAll(resource.getNetworkInterceptors());
            }

            interceptors.add(new CallServerInterceptor());
        }else {
            // Without network use the list ends in an interceptor that returns null, so if every
            // earlier interceptor proceeds, execute returns null.
            interceptors.add(new VirtualLastInterceptor());
        }

        // The 5 becomes the chain's retry limit, which CallServerInterceptor reads through
        // getMaxRetries.
        Interceptor.Chain chain = new RealInterceptorChain(interceptors, 0, request,
                5, client, delegate);
        return chain.proceed(request);
    }
}
