/*
 * Declares the single last before-send step, which gets the extended delegate with header access.
 */
package com.jalsavex.smart.core.security;

import com.jalsavex.smart.core.restful.ResourceException;

public interface IFinalBeforeSendHandler {

	void handle(IExtendedRequestDelegate delegate) throws ResourceException;

}
