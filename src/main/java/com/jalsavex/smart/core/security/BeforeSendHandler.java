/*
 * Declares a step run on a request before it is sent; an exception thrown from handle leaves
 * SecurityDelegate.handleBeforeSend and skips the later handlers.
 */
package com.jalsavex.smart.core.security;

import com.jalsavex.smart.core.restful.ResourceException;

public interface BeforeSendHandler {


	void handle(IRequestDelegate delegate) throws ResourceException;

}
