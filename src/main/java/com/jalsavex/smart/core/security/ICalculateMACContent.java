/*
 * Declares how MAC content is computed from a request delegate, with an isBody flag chosen by the
 * caller.
 */
package com.jalsavex.smart.core.security;

public interface ICalculateMACContent {
	
    String getMACContent(IRequestDelegate delegate, boolean isBody);
}
