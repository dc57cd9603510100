/*
 * Receives the javascript: string built by OTCJsInterface.callback for the page to run.
 */
package com.calranix.pay.core.service.otc;

public interface IOTCWebViewContainer {
    public void executeWebViewContainer(String functionName);
}
