/*
 * Asynchronous outcome of one OTC request: either a typed result or an OTCError.
 */
package com.calranix.pay.core.service.otc;

import com.calranix.pay.core.service.otc.bean.OTCError;

public interface IOTCCallback<T> {
    void success(T result);

    void failure(OTCError error);
}
