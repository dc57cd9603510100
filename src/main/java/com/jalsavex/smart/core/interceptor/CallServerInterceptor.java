/*
 * Performs the chain's request with the chain's client and returns the response. After a failure
 * it retries only while the security delegate answers that handling should continue. It never
 * calls proceed, so it must sit last in the chain.
 */
package com.jalsavex.smart.core.interceptor;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.core.restful.ClientResourceUtils;
import com.jalsavex.smart.core.restful.ResourceException;
import com.jalsavex.smart.core.security.ErrorHandler;
import com.jalsavex.smart.core.security.IExtendedRequestDelegate;
import com.jalsavex.smart.core.security.SecurityDelegate;
import com.jalsavex.smart.network.NetworkClient;
import com.jalsavex.smart.network.NetworkRequest;
import com.jalsavex.smart.network.exception.PerformException;

import org.apache.http.HttpResponse;

public class CallServerInterceptor implements Interceptor {

    @Override
    public HttpResponse intercept(Chain chain) throws ResourceException {
        NetworkClient client = chain.getClient();
        NetworkRequest request = chain.getRequest();
        IExtendedRequestDelegate delegate = chain.getDelegate();
        int retryCount = 0;

        while(true){
            //无限循环,直到返回结果或者抛出异常
            try {
                Logger.i("MafCallServerIntercepto", "intercept: perform request ...");
                return client.performRequest(request);
            } catch (PerformException e) {
                Logger.e("MafCallServerInterceptor", "HttpResponse handleRequest, performRequest: "+e.getMessage());
                // Converted so that both the security delegate and the caller get a
                // ResourceException.
                ResourceException resourceException = ClientResourceUtils.toResourceException(e);
                // the security delegate asks for the request to be retried
                if(SecurityDelegate.getInstance().handleError(delegate, resourceException)
                        == ErrorHandler.HANDLE_METHOD_CONTINUE){
                    // Counts retries, not attempts. With the limit of 5 set by the executor, the
                    // sixth failure makes this 6 and falls through to the throw, so the client is
                    // called at most 6 times.
                    retryCount++;
                    if(retryCount <= chain.getMaxRetries()){
                        continue;
                    }
                }
                // Also reached at once when the delegate gives any answer other than continue.
                throw resourceException;
            }
        }
    }
}
