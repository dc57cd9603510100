/*
 * Ends a chain without a network call. It logs and returns null and never calls proceed, so the
 * link before it receives null.
 */
package com.jalsavex.smart.core.interceptor;

import android.support.annotation.NonNull;

import com.jalsavex.smart.commons.util.logger.Logger;
import com.jalsavex.smart.core.restful.ResourceException;

import org.apache.http.HttpResponse;

public class VirtualLastInterceptor implements Interceptor {

    @Override
    public HttpResponse intercept(@NonNull Chain chain) throws ResourceException {
        Logger.i("MafVirtualLastIntercept", "intercept: virtual interceptor works!");
        return null;
    }

}
