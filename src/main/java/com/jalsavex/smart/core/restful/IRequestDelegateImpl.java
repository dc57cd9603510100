/*
 * Declares the URL encoder that RequestDelegateImpl applies to a resource URI when one is
 * installed.
 */
package com.jalsavex.smart.core.restful;

public interface IRequestDelegateImpl {

	String httpUrlEncode(String url);
}
