/*
 * Receives each registered page function name when OTCJsEventProcessor fires an event.
 */
package com.calranix.pay.core.service.otc;

public interface IOTCJsEventProcessorDelegate {
    void callback(String functionName);
}
